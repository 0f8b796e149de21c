package com.syroren.im;

/**
 * Stands in for the HMR SDK's error list: the codes of {@link Error.Code} with their descriptions.
 */
public enum ErrorEnum {
    OK(Error.Code.Success, "ok"),
    UNKNOWN_ERROR(Error.Code.UndefinedExceptions, "unknown error"),
    UNINITIALIZED_EXCEPTION(Error.Code.Uninitialized, "uninitialized"),
    INVALID_PARAMETER(Error.Code.InvalidParameters, "invalid parameter"),
    BAD_USER_ERROR(Error.Code.BadUser, "bad user"),
    UNAUTHORIZED(Error.Code.Unauthorized, "unauthorized"),
    TOKEN_INVALID(Error.Code.TokenInvalid, "token invalid"),
    RESOURCE_NOT_FOUND(Error.Code.ResourceNotFound, "resource not found"),
    USER_NOT_EXISTED(Error.Code.EntityNotExistException, "user not existed"),
    ACCESS_DENIED(Error.Code.AccessDenied, "access denied"),
    BANNED(Error.Code.kBannedException, "banned");

    private final int code;
    private final String desc;

    ErrorEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static boolean contains(int code) {
        for (ErrorEnum error : values()) {
            if (error.code == code) {
                return true;
            }
        }
        return false;
    }
}
