package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import java.util.List;
import java.util.Map;

/**
 * An activity that hosts the relief items and tax treaty screen (ZrrGrsdsscjysdnssbJmsxFragment)
 * and keeps its rows and the cached relief rules.
 */
public interface JmsxHost {
    List<Map<String, Object>> getJmsxList();

    void setJmsxList(List<Map<String, Object>> jmsxList);

    List<Map<String, Object>> getSsxdList();

    List<Map<String, Object>> getCs_gssb_jmsxx_gzpz();

    void setCs_gssb_jmsxx_gzpz(List<Map<String, Object>> cs_gssb_jmsxx_gzpz);

    Boolean getJmSure();

    void setJmSure(Boolean jmSure);
}
