package com.fenmetix.libopensdk.isdk;

public interface IBackPressed {

    /**
     * Returns true when the back press was consumed.
     */
    boolean onBackPressed();
}
