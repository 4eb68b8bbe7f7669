/*
 * Base RecyclerView holder whose constructor binds ButterKnife fields on the item view and whose
 * subclasses fill those views from one T in bind.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
  protected BaseViewHolder(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public abstract void bind(T data);
}
