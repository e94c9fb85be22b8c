package com.galmera.gameplus.impl.object;

/**
 * Reply of the token check. Only status 1 together with login_status 1 means the session is
 * still valid on this device.
 */
public class CheckTokenResponse {

    private int status;
    private int login_status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLogin_status() {
        return login_status;
    }

    public void setLogin_status(int login_status) {
        this.login_status = login_status;
    }
}
