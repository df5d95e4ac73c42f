/*
 * The two dialog kinds; MvMakingDialog hides different views for each.
 */
package com.norvitra.aktmvm.mvrec;

public enum DialogType {
	DialogType_OK, DialogType_ERROR;
}
