/*
 * Builds the list of selectable backend environments: four EnvironmentalBean entries named dev,
 * sit, pre and prd, in that order. Each entry carries its service hosts, an instant-chat host and
 * port, and a TIM app id. Callers can pick an entry by position or by name.
 */
package com.melrador.simba.environmental;

import java.util.ArrayList;

public class ETUtils {

    /**
     * Builds a fresh list on every call, so a caller may edit the returned list without changing
     * what later calls return.
     */
    public static ArrayList<EnvironmentalBean> environmentalList() {
        ArrayList<EnvironmentalBean> list = new ArrayList<>();

        // Arguments are positional. After the name come the gateway, file, M, HUODONG, DNA, WAP
        // and IHOME hosts, then the chat host, chat port and TIM app id. Two swapped strings still
        // compile, so check the order against the EnvironmentalBean constructor.
        list.add(new EnvironmentalBean("dev", "https://iop.sit.appco-test.example/appco-saas-app/", "https://unify-file.sit.appco-test.example/",
                "https://os.m.appco.example", "http://huodong.sit.appco-test.example", "https://m.sit.appco-test.example", "https://wap.sit.appco-test.example", "https://api.sit.appco-test.example",
                "10.51.64.45", 9999, "TIM_APP_ID_SIT"));
        list.add(new EnvironmentalBean("sit", "https://iop.sit.appco-test.example/appco-saas-app/", "https://unify-file.sit.appco-test.example/",
                "https://os.m.appco.example", "http://huodong.sit.appco-test.example", "https://m.sit.appco-test.example", "https://wap.sit.appco-test.example", "https://api.sit.appco-test.example",
                "im-css.sit.appco-test.example", 9998, "TIM_APP_ID_SIT"));
        list.add(new EnvironmentalBean("pre", "https://iop-pre.appco.example/appco-saas-app/", "https://unify-file-pre.appco.example/",
                "https://os.m.appco.example", "http://huodong-pre.appco.example", "https://m.sit.appco-test.example", "https://wap.sit.appco-test.example", "https://api.pre.appco.example",
                "im-css-pre.appco.example", 9997, "TIM_APP_ID_PRE"));
        // Unlike the other entries, prd passes a digit string as its TIM app id rather than a
        // name.
        list.add(new EnvironmentalBean("prd", "https://iop.appco.example/appco-saas-app/", "https://unify-file.appco.example/",
                "https://os.m.appco.example", "https://huodong.appco.example", "https://m.appco.example", "https://wap.appco.example", "https://api.appco.example",
                "im-css.appco.example", 54764, "1400000000"));

        return list;

    }
}
