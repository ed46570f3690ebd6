package com.fenmetix.libopensdk.service.login.ui;

import androidx.fragment.app.FragmentManager;

/**
 * The login screen as the presenter sees it: the FragmentManager that holds the pages.
 */
public interface MainView {

    FragmentManager getFM();
}
