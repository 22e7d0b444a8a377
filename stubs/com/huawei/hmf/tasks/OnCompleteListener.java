package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei Mobile Services' task completion listener.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
