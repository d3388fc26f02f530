package com.cynebex.hsp.auth.login.view;

import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiUri;

/**
 * Base of the provider login views registered as "auth.login.<provider>"; the view host builds
 * them from their address.
 */
public class ToastLoginView extends ContentViewContainer {

	public ToastLoginView(HSPUiUri uri) {
		super(uri);
	}
}
