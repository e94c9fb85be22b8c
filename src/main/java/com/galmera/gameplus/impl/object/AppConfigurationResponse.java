/*
 * Holds a set of app configuration values as plain strings, with getter and setter pairs for most
 * of them and no logic of its own. Every field starts non-null: most start as empty text, and two
 * start with a fixed agreement version and a fixed download address. So a reader gets "" rather
 * than null for any value that was never set, unless a setter was passed null. Flags such as the
 * enable switches are kept as text, and nothing in this class parses, checks or converts them, so
 * deciding what counts as enabled is left to the callers.
 */
package com.galmera.gameplus.impl.object;

public class AppConfigurationResponse{

    /**
     * Fields from here to game_name have no access modifier, so code in the same package can read
     * and write them directly without going through the setters.
     */
    String daoyu_enable = "";
    String display_thirdaccout = "";
    String tellanix_log_level = "";
    String guest_enable = "";
    String log_level = "";
    String weibo_appKey = "";
    String weibo_enable = "";
    String weibo_redirectUrl = "";
    String weixin_appId = "";
    String weixin_enable = "";
    String weixin_key = "";
    String qq_enable = "";
    String qq_appId = "";
    String qq_scope = "";
    /**
     * Unlike most fields this one defaults to a concrete version string, so the getter returns
     * "1.0.0" until a setter or a direct write replaces it.
     */
    String agreementVersion = "1.0.0";
    /**
     * Also given a fixed default, so getDaoyu_download_url returns this address whenever no other
     * value has been stored.
     */
    String daoyu_download_url = "http://app-download.example/u8000";
    String show_guest_confirm = "";
    String voicetip_one = "";
    String voicetip_two = "";
    String voicetip_button = "";
    String login_limit_enable = "";
    String need_float_window_permission = "";
    /**
     * Has only a getter in this class, so it changes from the empty default only through direct
     * field access from within the package.
     */
    String game_name = "";
    /**
     * The last four fields are private, so only their setters below can change them.
     */
    private String brand_logo = "";
    private String brand_name = "";
    private String is_match = "";
    private String new_device_id_server = "";


    /**
     * Setters store the argument as given, and that includes null, which then replaces the
     * non-null default.
     */
    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getNeed_float_window_permission() {
        return need_float_window_permission;
    }

    public void setNeed_float_window_permission(String need_float_window_permission) {
        this.need_float_window_permission = need_float_window_permission;
    }

    public String getLogin_limit_enable() {
        return login_limit_enable;
    }

    public void setLogin_limit_enable(String login_limit_enable) {
        this.login_limit_enable = login_limit_enable;
    }

    public String getVoicetip_one() {
        return voicetip_one;
    }

    public void setVoicetip_one(String voicetip_one) {
        this.voicetip_one = voicetip_one;
    }

    public String getVoicetip_two() {
        return voicetip_two;
    }

    public void setVoicetip_two(String voicetip_two) {
        this.voicetip_two = voicetip_two;
    }

    public String getVoicetip_button() {
        return voicetip_button;
    }

    public void setVoicetip_button(String voicetip_button) {
        this.voicetip_button = voicetip_button;
    }

    public String getShow_guest_confirm() {
        return show_guest_confirm;
    }

    public void setShow_guest_confirm(String show_guest_confirm) {
        this.show_guest_confirm = show_guest_confirm;
    }

    public String getDaoyu_enable(){
        return daoyu_enable;
    }
    public void setDaoyu_enable(String e){
        daoyu_enable = e;
    }
    public String getDisplay_thirdaccout(){
        return display_thirdaccout;
    }
    public void setDisplay_thirdaccout(String e){
        display_thirdaccout = e;
    }
    public String getTellanix_log_level(){
        return tellanix_log_level;
    }
    public void setTellanix_log_level(String e){
        tellanix_log_level = e;
    }
    public String getGuest_enable(){
        return guest_enable;
    }
    public void setGuest_enable(String e){
        guest_enable = e;
    }
    public String getLog_level(){
        return log_level;
    }
    public void setLog_level(String e){
        log_level = e;
    }
    public String getWeibo_appKey(){
        return weibo_appKey;
    }
    public void setWeibo_appKey(String e){
        weibo_appKey = e;
    }
    public String getWeibo_redirectUrl(){
        return weibo_redirectUrl;
    }
    public void setWeibo_redirectUrl(String e){
        weibo_redirectUrl = e;
    }
    public String getWeibo_enable(){
        return weibo_enable;
    }
    public void setWeibo_enable(String e){
        weibo_enable = e;
    }
    public String getWeixin_enable(){
        return weixin_enable;
    }
    public void setWeixin_enable(String e){
        weixin_enable = e;
    }
    public String getWeixin_appId(){
        return weixin_appId;
    }
    public void setWeixin_appId(String e){
        weixin_appId = e;
    }
    public String getWeixin_key(){
        return weixin_key;
    }
    public void setWeixin_key(String e){
        weixin_key = e;
    }
    public String getQq_enable(){
        return qq_enable;
    }
    public String getQq_appId(){
        return qq_appId;
    }
    public String getQq_scope(){
        return qq_scope;
    }

    public void setQq_scope(String qq_scope) {
        this.qq_scope = qq_scope;
    }

    public void setQq_enable(String e){
        qq_enable = e;
    }
    public void setQq_appId(String e){
        qq_appId = e;
    }
    public String getAgreementVersion(){
        return agreementVersion;
    }
    public void setAgreementVersion(String e){
        agreementVersion = e;
    }

    public String getDaoyu_download_url() {
        return daoyu_download_url;
    }

    public void setDaoyu_download_url(String daoyu_download_url) {
        this.daoyu_download_url = daoyu_download_url;
    }

    public String getGame_name() {
        return this.game_name;
    }

    public void setIs_match(String is_match){
        this.is_match = is_match;
    }

    public String getIs_match(){
        return is_match;
    }

    public String getNew_device_id_server() {
        return new_device_id_server;
    }

    public void setNew_device_id_server(String new_device_id_server) {
        this.new_device_id_server = new_device_id_server;
    }
}
