package renbeno.com.wha.model;

/**
 * Reply of login_mobile.php: success "1" or "0", and the user's code, Thai name and department.
 */
public class Login {

    private String success, code, nameth, dept;

    public String getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getNameth() {
        return nameth;
    }

    public String getDept() {
        return dept;
    }
}
