/*
 * Constant strings only: the four titles feed MyDialog's message boxes, and the rest are texts for
 * input checks.
 */
package com.velvevia.money.utils;

/**
 * Message texts shown by the validation checks, and the titles of the message boxes in MyDialog.
 */
public class MsgConst {
    // Dialog titles
    public static final String SUCCESS = "Success";
    /**
     * error(ctx, msg) passes this title to failed, so it appears on the warning layout.
     */
    public static final String ERROR = "Error";
    public static final String INVALID = "Invalid";
    /**
     * failed(ctx, msg) uses this title.
     */
    public static final String FAILED = "Failed";

    // Validation messages
    public static final String PASSWORD_ENTER = "Please enter valid password.";
    public static final String PASSWORD_CONFIRM_ENTER = "Please Enter Password Again";
    public static final String MOBILE_ENTER = "Please enter mobile number.";
    /**
     * Matches MyUtils.isValidNumber, which accepts exactly ten digits.
     */
    public static final String MOBILE_VALID = "Please enter valid 10 digit mobile number.";
    public static final String NAME_ENTER = "Please enter name.";
    public static final String NAME_FIRST_ENTER = "Please enter first name.";
    public static final String NAME_LAST_ENTER = "Please enter last name.";
    public static final String NAME_SURNAME_ENTER = "Please enter surname.";
    public static final String EMAIL_ENTER = "Please enter email.";
    public static final String OPERATOR_SELECT = "Please select operator.";
    public static final String OPERATOR_CIRCLE = "Please select circle.";
    public static final String OTP_ENTER = "Please enter OTP.";
    /**
     * Fits isValidOtp, which wants exactly AppConfig.OTP_LENGTH digits.
     */
    public static final String OTP_VALID = "Please enter valid OTP.";
}
