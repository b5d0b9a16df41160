package com.belnoria.xiaoxinhuan.Model;

/**
 * Registration reply; field names match the sample keys above.
 */
public class RegisterModel {

    /**
     * AccessToken :
     * User : {"UserId":29,"Username":"","LoginName":"","Email":"","Avatar":"","DeviceCount":0,"Timezone":"(UTC+08:00) 北京 仓库 香港，特别行政区 台北"}
     * Message :
     * State : 0
     * ThirdParty : {}
     */

    public String AccessToken;
    public UserBean User;
    public String Message;
    public int State;
    public ThirdPartyBean ThirdParty;

    public static class UserBean {
        /**
         * UserId : 29
         * Username :
         * LoginName :
         * Email :
         * Avatar :
         * DeviceCount : 0
         * Timezone : (UTC+08:00) 北京 仓库 香港，特别行政区 台北
         */

        public int UserId;
        public String Username;
        public String LoginName;
        public String Email;
        public String Avatar;
        public int DeviceCount;
        /**
         * Timezone is a display label as in the sample, not a numeric offset like TimeOffset.
         */
        public String Timezone;
    }

    /**
     * Has no fields, matching the empty object in the sample.
     */
    public static class ThirdPartyBean {
    }
}
