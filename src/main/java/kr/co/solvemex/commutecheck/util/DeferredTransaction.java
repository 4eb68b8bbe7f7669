/*
 * Abstract unit of work that subclasses define in execute, carrying an int code, a ready flag, a
 * tag and a BaseFragment for callers to set and read. The class never reads these fields itself,
 * so their meaning comes from the code that schedules and runs it.
 */
package kr.co.solvemex.commutecheck.util;

import kr.co.solvemex.commutecheck.fragment.BaseFragment;

public abstract class DeferredTransaction {

    private int code;
    private boolean ready;
    private String tag;
    private BaseFragment fragment;

    public abstract void execute();

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    // getter
    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public boolean isReady() {
        return ready;
    }

    // setter
    public void setCode(int code) {
        this.code = code;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
