package com.fenmetix.libopensdk.isdk;

import com.fenmetix.libopensdk.architecture.ui.ILoginView;
import com.fenmetix.libopensdk.architecture.ui.IUiView;

/**
 * Implemented by the activity that hosts the login pages; the pages forward their results and
 * back/close to it.
 */
public interface FragmentBridge extends BackHandledInterface, ILoginView, IUiView {
}
