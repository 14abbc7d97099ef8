/*
 * Holds one backend environment's settings: a name, a host string for each service, the
 * instant-chat host and port, and a TIM app id. Most fields are public and also have getters and
 * setters, so they can be read or changed either way. Only name and IHOME_HOST are private, so
 * code outside the class reaches those two only through their accessors. Nothing is validated, so
 * null strings and any int port are kept as given.
 */
package com.melrador.simba.environmental;

public class EnvironmentalBean {

    public String BETA_GW_HOST;
    public String UNIFY_FILE;
    public String M_HOST;
    public String HUODONG_HOST;
    public String DNA_HOST;
    public String WAP_HOST;
    public String IM_HOST;//: 即时聊天ip
    /**
     * No range check is made here; any int, including zero or a negative number, is stored.
     */
    public int IM_PORT; //: 即时聊天端口
    /**
     * Set only by the constructor's eighth argument or by setIHOME_HOST.
     */
    private String IHOME_HOST;
    private String name;
    public String TIM_APPID;

    /**
     * Parameter order differs from field order: name comes first, and IHOME_HOST sits between
     * WAP_HOST and IM_HOST. ETUtils passes its values in this order.
     */
    public EnvironmentalBean(String name, String BETA_GW_HOST, String UNIFY_FILE, String M_HOST, String HUODONG_HOST,
                             String DNA_HOST, String WAP_HOST, String IHOME_HOST, String IM_HOST, int IM_PORT, String TIM_APPID) {
        this.BETA_GW_HOST = BETA_GW_HOST;
        this.UNIFY_FILE = UNIFY_FILE;
        this.M_HOST = M_HOST;
        this.HUODONG_HOST = HUODONG_HOST;
        this.DNA_HOST = DNA_HOST;
        this.WAP_HOST = WAP_HOST;
        this.IM_HOST = IM_HOST;
        this.IM_PORT = IM_PORT;
        this.IHOME_HOST = IHOME_HOST;
        this.name = name;
        this.TIM_APPID = TIM_APPID;

    }

    public String getIHOME_HOST() {
        return IHOME_HOST;
    }

    public void setIHOME_HOST(String IHOME_HOST) {
        this.IHOME_HOST = IHOME_HOST;
    }

    public String getTIM_APPID() {
        return TIM_APPID;
    }

    public void setTIM_APPID(String TIM_APPID) {
        this.TIM_APPID = TIM_APPID;
    }

    public String getBETA_GW_HOST() {
        return BETA_GW_HOST;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBETA_GW_HOST(String BETA_GW_HOST) {
        this.BETA_GW_HOST = BETA_GW_HOST;
    }

    public String getUNIFY_FILE() {
        return UNIFY_FILE;
    }

    public void setUNIFY_FILE(String UNIFY_FILE) {
        this.UNIFY_FILE = UNIFY_FILE;
    }

    public String getM_HOST() {
        return M_HOST;
    }

    /**
     * The parameter is named m_HOST, so the bare M_HOST on the left still refers to the field.
     */
    public void setM_HOST(String m_HOST) {
        M_HOST = m_HOST;
    }

    public String getHUODONG_HOST() {
        return HUODONG_HOST;
    }

    public void setHUODONG_HOST(String HUODONG_HOST) {
        this.HUODONG_HOST = HUODONG_HOST;
    }

    public String getDNA_HOST() {
        return DNA_HOST;
    }

    public void setDNA_HOST(String DNA_HOST) {
        this.DNA_HOST = DNA_HOST;
    }

    public String getWAP_HOST() {
        return WAP_HOST;
    }

    public void setWAP_HOST(String WAP_HOST) {
        this.WAP_HOST = WAP_HOST;
    }

    public String getIM_HOST() {
        return IM_HOST;
    }

    public void setIM_HOST(String IM_HOST) {
        this.IM_HOST = IM_HOST;
    }

    public int getIM_PORT() {
        return IM_PORT;
    }

    public void setIM_PORT(int IM_PORT) {
        this.IM_PORT = IM_PORT;
    }
}
