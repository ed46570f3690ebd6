/*
 * Carries a failure to callbacks and views, and is a Parcelable so it can be put in a Parcel. The
 * three fields are written and read back in the same order, and the error kind goes by its enum
 * name.
 */
package com.fenmetix.libopensdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmetix.libopensdk.architecture.network.NetError;

/**
 * A failed request or operation: a status text, the client-side error kind and a message.
 */
public class ApiError implements Parcelable {
    private final String status;
    private final NetError errorCode;
    private final String errorMsg;

    public ApiError(String status, NetError errorCode, String errorMsg) {
        this.status = status;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    protected ApiError(Parcel in) {
        status = in.readString();
        // The error kind is read back from its enum name; null stays null, and NetError.valueOf
        // throws if the name is not a NetError constant.
        String code = in.readString();
        errorCode = code == null ? null : NetError.valueOf(code);
        errorMsg = in.readString();
    }

    public String getStatus() {
        return status;
    }

    public NetError getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        // Writes the name rather than the ordinal, to match valueOf in the Parcel constructor. The
        // order of the three writes must match the order of the reads.
        dest.writeString(errorCode == null ? null : errorCode.name());
        dest.writeString(errorMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild an ApiError from a Parcel.
     */
    public static final Creator<ApiError> CREATOR = new Creator<ApiError>() {
        @Override
        public ApiError createFromParcel(Parcel in) {
            return new ApiError(in);
        }

        @Override
        public ApiError[] newArray(int size) {
            return new ApiError[size];
        }
    };

    @Override
    public String toString() {
        return "ApiError{status='" + status + "', errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
