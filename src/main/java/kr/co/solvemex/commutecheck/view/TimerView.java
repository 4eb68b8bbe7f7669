package kr.co.solvemex.commutecheck.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text view that shows the current time in dateFormat and refreshes while the ticker runs.
 */
public class TimerView extends AppCompatTextView {


    private Handler handler = new Handler();
    private String dateFormat = "HH:mm:ss";
    private Runnable tickerTask = new Runnable() {
        @Override
        public void run() {
            updateText();
            // Reposting every 300 ms keeps the seconds at most about a third of a second late; it
            // runs until callbacks are removed, at the latest when the view is detached.
            handler.postDelayed(this, 300);
        }
    };


    private void updateText() {
        String text = "";
        try {
            // An invalid pattern is caught and shows empty text rather than crashing.
            text = new SimpleDateFormat(dateFormat).format(new Date());
        } catch (Exception e) {
        }
        setText(text);
    }

    public void start(){
        // Removing first stops start() from running two tickers that double the update rate.
        handler.removeCallbacks(tickerTask);
        handler.postDelayed(tickerTask, 0);
    }


    @Override
    protected void onDetachedFromWindow() {
        // The ticker stops with the view, so the handler no longer holds it.
        handler.removeCallbacks(tickerTask);
        super.onDetachedFromWindow();
    }

    public void setDateFormat(String dateFormat){
        this.dateFormat = dateFormat;
    }


    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
