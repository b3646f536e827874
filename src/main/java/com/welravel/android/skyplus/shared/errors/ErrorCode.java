package com.welravel.android.skyplus.shared.errors;

public enum ErrorCode {
    NETWORK_NO_CONNECTION(4);

    /**
     * The DialogHelper type that shows this error.
     */
    final int dialogType;

    ErrorCode(int dialogType) {
        this.dialogType = dialogType;
    }
}
