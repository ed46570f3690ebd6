package com.fenmetix.libopensdk.isdk;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the host activity; a page reports itself as the one currently shown.
 */
public interface BackHandledInterface {

    void setCurrentFragment(Fragment fragment);
}
