/*
 * Carries an SDK failure as an immutable pair of a numeric code and a description. It can be built
 * directly, from an ErrorEnum entry, or through ofError, which replaces any code ErrorEnum does
 * not report as known with UNKNOWN_ERROR's code while keeping the caller's text. The nested Code
 * type holds the numeric codes, grouped by range, that the fields refer to.
 */
package com.syroren.im;

import java.util.Locale;

/**
 * Describes the reason why an operation fails.
 */
public final class Error {
    /**
     * Error code defined by the SDK.
     * <p>
     * For details, see {@link com.syroren.im.Error.Code}
     */
    public final int code;

    /**
     * Error descriptions for ease of understanding.
     */
    public final String desc;

    public Error(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Error(ErrorEnum error) {
        this(error.getCode(), error.getDesc());
    }

    /**
     * Only the enum's code is kept; its own description is replaced by customDesc.
     */
    public Error(ErrorEnum error, String customDesc) {
        this(error.getCode(), customDesc);
    }

    /**
     * For example, if ErrorEnum.contains(12345) is false, ofError(12345, "x") yields
     * UNKNOWN_ERROR's code with desc "x", so callers never receive an unlisted code.
     */
    public static Error ofError(int code, String desc) {
        if (ErrorEnum.contains(code)) {
            return new Error(code, desc);
        }
        return new Error(ErrorEnum.UNKNOWN_ERROR, desc);
    }

    @Override
    public String toString() {
        // Locale.US keeps number formatting independent of the device locale, so code -1 with desc
        // "boom" prints as Error{-1, boom}.
        return String.format(Locale.US, "Error{%d, %s}", code, desc);
    }

    /**
     * Fields in an annotation type are implicitly public static final, so this acts as a constant
     * holder. The values are not in numeric order: 1001 follows 1002, and 3001 comes last.
     */
    public @interface Code {
        int Success = 0;
        int UndefinedExceptions = -1;
        // client
        int ClientExceptions = 1000;
        int InvalidParameters = 1002;
        int Uninitialized = 1001;
        int IOError = 1003;
        int NetworkNotFound = 1004;
        int OperationTimeout = 1005;
        int ConnectionTimeout = 1006;
        int ConnectionFailed = 1007;
        int Throttling = 1008;
        int Unauthorized = 1009;
        int ThirdPartyServiceError = 1010;
        int BadUser = 1011;
        int kElapseExceptionLevel1 = 5001;
        int kElapseExceptionLevel2 = 5002;
        int kElapseExceptionLevel3 = 5003;
        // protocol
        int ProtocolExceptions = 2000;
        int InvalidContent = 2001;
        int TokenInvalid = 2002;
        int TokenExpired = 2003;
        int ResourceNotFound = 2004;
        int ResourceAlreadyExist = 2005;
        int LimitExceeded = 2006;
        int MessageSizeLimitExceeded = 2007;
        int CrossDomainRequest = 2008;
        int EntityNotExistException = 2009;
        int UserRelationAlreadyExist = 2010;
        int UserRelationNotExistException = 2011;
        int UserEntityRelationAlreadyExist = 2012;
        int UserEntityRelationNotExistException = 2013;
        int EntityMemberLimitExceededException = 2014;
        int OperatorUserRelationLimitExceededException = 2015;
        int TargetUserRelationLimitExceededException = 2016;
        int UserEntityRelationLimitException = 2017;
        // internal server
        int InternalServerExceptions = 4000;
        int ServiceUnavailable = 4001;
        int kBusinessServerError = 4002;
        int kServiceThrottling = 4003;
        int CustomErrorStart = 10000;
        int AccessDenied = 3000;
        int kTemporarilyDeniedException = 3002;
        int kForbiddenException = 3003;
        int kUserForbiddenException = 3004;
        int kBannedException = 3005;
        int kChallengeException = 3006;
        int kInspectionFailedException = 3007;
        int Blacklisted = 3001;
    }
}
