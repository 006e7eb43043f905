/*
 * Enumerates result statuses, each pairing a fixed numeric code with a message text, mostly in
 * Vietnamese, read back through getId and getMessage. The codes are not contiguous: success is 0,
 * unknown failure is -1, the rest run from 2 to 36 with gaps, then 225 and 230 to 232. Several
 * constants share a message, so a caller that needs to tell outcomes apart should compare codes or
 * constants rather than message text.
 */
package com.lanrelor.id.statics;

public enum IDStatus {
    SUCCESS(0, "Thành công"),
    UNKNOWN(-1, "Lỗi không xác định"),
    USER_NOT_ACTIVE(2, "Tài khoản đã bị khóa"),
    USER_EXIST(3, "Tài khoản đã tồn tại"),
    FAIL_GET_PREFIX(4, "Không lấy được tiền tố"),
    INVALID_CHAR(5, "Tài khoản chứa kí tự đặc biệt"),
    INVALID_LENGTH(6, "Độ dài tài khoản không hợp lệ"),
    INVALID_PASSWORD_LENGTH(7, "Độ dài mật khẩu không hợp lệ"),
    PASSWORD_EQ_USERNAME(8, "Mật khẩu và tài khoản trùng nhau"),
    NICKNAME_EQ_USERNAME(9, "Tên hiển thị và tài khoản trùng nhau"),
    NICKNAME_EQ_PASSWORD(10, "Tên hiển thị và mật khẩu trùng nhau"),
    INVALID_NICKNAME_LENGTH(11, "Độ dài tên hiển thị không hợp lệ"),
    INVALID_NICKNAME_CHAR(12, "Tên hiển thị chứa kí tự đặc biệt"),
    INVALID_USERNAME_OR_PASSWORD(13, "Tài khoản hoặc mật khẩu không đúng"),
    USER_NOT_EXIST(14, "Tài khoản không tồn tại"),
    NICKNAME_EXISTS(15, "Tên hiển thị đã tồn tại hoặc trùng tài khoản"),
    ACCOUNT_LIMIT(16, "Vượt quá số tài khoản cho phép"),
    /**
     * This has the same message as USER_NOT_EXIST at code 14, so only the code separates them.
     * ACCOUNT_LIMIT and ACCOUNT_LIMIT_PER_IP pair the same way.
     */
    USER_NOT_EXISTS(17, "Tài khoản không tồn tại"),
    DUPLICATE_PASSWORD(18, "Mật khẩu mới không được giống mật khẩu cũ"),
    NICKNAME_CANT_CHANGE(19, "Tên hiển thị không được thay đổi"),
    FACEBOOK_CONNECTION_ERROR(20, "Lỗi kết nối đến facebook"),
    FACEBOOK_ERROR(21, "Lỗi trả về từ facebook"),
    WRONG_PASSWORD(22, "Mật khẩu không chính xác"),
    USER_VERFIED(23, "Tài khoản đã được xác thực"),
    INVALID_OTP(28, "Mã OTP không đúng"),
    USER_HAS_NO_NICKNAME(29, "Chưa có tên hiển thị"),
    NOT_FACEBOOK_ACCOUNT(30, "Không phải tài khoản facebook"),
    PASSWORD_MUST_HAVE_LETTER_AND_NUMBER(31, "Mật khẩu phải có cả chữ và số"),
    USERNAME_CONTAIN_PASSWORD(32, "Tài khoản không được chứa mật khấu"),
    PASSWORD_CONTAIN_USERNAME(33, "Mật khẩu không được chứa tài khoản"),
    /**
     * This is the only message here written in English.
     */
    SOME_INFO_TOO_LONG(34, "Some info too long"),
    ACCOUNT_LIMIT_PER_IP(35, "Vượt quá số tài khoản cho phép"),
    INVALID_NICKNAME(36, "Tên hiển thị không đúng"),
    /**
     * From here on the messages carry no Vietnamese diacritics. The last two restate earlier
     * statuses under new codes.
     */
    INVALID_VERIFY_SMS(225, "Tin nhan xac thuc khong hop le"),
    PHONE_USED(230, "So dien thoai da duoc xac thuc cho tai khoan khac"),
    USER_VERFIED_NON_UTF_8(231, "Tai khoan da duoc xac thuc"),
    USER_NOT_EXISTS_NON_UTF8(232, "User khong ton tai");


    private int id;
    private String message;

    IDStatus(int id, String message) {
        this.id = id;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
