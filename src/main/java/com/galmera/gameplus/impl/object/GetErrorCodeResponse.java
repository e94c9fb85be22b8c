package com.galmera.gameplus.impl.object;

import java.util.List;

/**
 * Reply of the error-code list request: data is {"list":[{"code":"-10869607","message":"...",
 * "type":1}, ...]}. type says how the message is presented: 1 toast, 2 dialog, 3 both.
 */
public class GetErrorCodeResponse {

    private List<ErrorCodeItem> list;

    public List<ErrorCodeItem> getList() {
        return list;
    }

    public void setList(List<ErrorCodeItem> list) {
        this.list = list;
    }

    public static class ErrorCodeItem {

        private String code;
        private String message;
        private int type;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
