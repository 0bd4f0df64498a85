/*
 * Holds one decoded reply as plain fields: a result code, user identity and credential values,
 * policy flags, and several repeated sections, each given as a count field next to a list of its
 * own element type (Ha, IpHost, UKey, VsdProctlAllow, VsdProctlAllowNet, Svc, ServiceExt, SsoRule,
 * RdpGList). Each instance field has a getter and setter pair that stores or returns the value as
 * is, with no checks, copying or derived values. Nothing ties a count to its list, so code that
 * fills an instance must set both and keep them equal, and code that reads one must not assume the
 * list holds that many entries. Fields never set stay at Java defaults: zero for ints, null for
 * strings and lists.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;
import java.util.List;

public class UserDataResponse implements Serializable {
    /**
     * Fixed serialization version that Java checks when reading a serialized instance back;
     * changing it makes earlier serialized data fail to load with an InvalidClassException, while
     * adding fields keeps compatibility, with the missing ones read as defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Status code of the reply, not interpreted in this class; it stays 0 until setResult is
     * called, so an unset instance cannot be told apart from one whose code was really 0.
     */
    private int result;
    private String machine_id;
    private int vpn_cpu;
    /**
     * Number of entries meant for ha_list; it is not derived from the list, so a list of 3 entries
     * with ha_count left unset still reports 0 here.
     */
    private int ha_count;
    private List<Ha> ha_list;
    private int hbd_flag;
    private int auth_svr_id;
    private int user_id;
    private String user_name;
    private String user_password;
    private String user_domain;
    private int user_cred_type;
    private String user_cert_cn;
    private int user_timeout;
    private int dev_time;
    private int block_internet;
    /**
     * Stored as one String and not split or parsed into separate rules by this class.
     */
    private String block_internet_iprules;
    private int iphost_count;
    private List<IpHost> iphost_list;
    private int client_autologin_flag;
    /**
     * As with ha_count, a ukey_count of 2 alongside a null ukey_list is a state these setters
     * accept, so readers should null-check the list before indexing by the count.
     */
    private int ukey_count;
    private List<UKey> ukey_list;

    private int pia_mode;
    private int vsd_type;
    private int vsd_disk;
    private int vsd_watermark;
    private int vsd_serial;
    private int vsd_parallel;
    private int vsd_cdrom;
    private int vsd_udisk;
    private int vsd_action;
    /**
     * Count for vsd_proctl_allow_list, whose elements each carry a type code and a name (see
     * VsdProctlAllow).
     */
    private int vsd_proctl_allow_count;
    private List<VsdProctlAllow> vsd_proctl_allow_list;
    private int vsd_action_net;
    /**
     * Count that goes with vsd_proctl_allow_list_net despite its different name; that list's
     * VsdProctlAllowNet entries carry type, address, port and net type values.
     */
    private int vsd_net_allow_count_net;
    private List<VsdProctlAllowNet> vsd_proctl_allow_list_net;

    private int svc_count;
    private List<Svc> svc_list;
    /**
     * service_ext_len and service_ext_count are two separate ints next to the same list; only the
     * list setter stores entries, and neither number is computed from it.
     */
    private int service_ext_len;
    private int service_ext_count;
    private List<ServiceExt> service_ext_list;
    private int sso_rule_count;
    private List<SsoRule> sso_rule_list;

    /**
     * Held here as a String, not as the Wol class of this package; no code in this class links the
     * two.
     */
    private String wol;

    /**
     * Paired with the host_security string but never checked against host_security.length(), so
     * calling the setter for either one leaves the other unchanged.
     */
    private int host_security_length;
    private String host_security;

    /**
     * Count for the rdpGList field, kept under this spelling; renaming it changes the getter and
     * setter names that callers use.
     */
    private int rdpgroupListLenght;
    private List<RdpGList> rdpGList;

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMachine_id() {
        return this.machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public int getVpn_cpu() {
        return this.vpn_cpu;
    }

    public void setVpn_cpu(int vpn_cpu) {
        this.vpn_cpu = vpn_cpu;
    }

    public int getHa_count() {
        return this.ha_count;
    }

    public void setHa_count(int ha_count) {
        this.ha_count = ha_count;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this object, and the same holds for every list getter here.
     */
    public List<Ha> getHa_list() {
        return this.ha_list;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible through getHa_list.
     */
    public void setHa_list(List<Ha> ha_list) {
        this.ha_list = ha_list;
    }

    public int getHbd_flag() {
        return this.hbd_flag;
    }

    public void setHbd_flag(int hbd_flag) {
        this.hbd_flag = hbd_flag;
    }

    public int getAuth_svr_id() {
        return this.auth_svr_id;
    }

    public void setAuth_svr_id(int auth_svr_id) {
        this.auth_svr_id = auth_svr_id;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_password() {
        return this.user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public String getUser_domain() {
        return this.user_domain;
    }

    public void setUser_domain(String user_domain) {
        this.user_domain = user_domain;
    }

    public int getUser_cred_type() {
        return this.user_cred_type;
    }

    public void setUser_cred_type(int user_cred_type) {
        this.user_cred_type = user_cred_type;
    }

    public String getUser_cert_cn() {
        return this.user_cert_cn;
    }

    public void setUser_cert_cn(String user_cert_cn) {
        this.user_cert_cn = user_cert_cn;
    }

    public int getUser_timeout() {
        return this.user_timeout;
    }

    public void setUser_timeout(int user_timeout) {
        this.user_timeout = user_timeout;
    }

    public int getDev_time() {
        return this.dev_time;
    }

    public void setDev_time(int dev_time) {
        this.dev_time = dev_time;
    }

    public int getBlock_internet() {
        return this.block_internet;
    }

    public void setBlock_internet(int block_internet) {
        this.block_internet = block_internet;
    }

    public String getBlock_internet_iprules() {
        return this.block_internet_iprules;
    }

    public void setBlock_internet_iprules(String block_internet_iprules) {
        this.block_internet_iprules = block_internet_iprules;
    }

    public int getIphost_count() {
        return this.iphost_count;
    }

    public void setIphost_count(int iphost_count) {
        this.iphost_count = iphost_count;
    }

    public List<IpHost> getIphost_list() {
        return this.iphost_list;
    }

    public void setIphost_list(List<IpHost> iphost_list) {
        this.iphost_list = iphost_list;
    }

    public int getClient_autologin_flag() {
        return this.client_autologin_flag;
    }

    public void setClient_autologin_flag(int client_autologin_flag) {
        this.client_autologin_flag = client_autologin_flag;
    }

    public int getUkey_count() {
        return this.ukey_count;
    }

    public void setUkey_count(int ukey_count) {
        this.ukey_count = ukey_count;
    }

    public List<UKey> getUkey_list() {
        return this.ukey_list;
    }

    public void setUkey_list(List<UKey> ukey_list) {
        this.ukey_list = ukey_list;
    }

    public int getPia_mode() {
        return this.pia_mode;
    }

    public void setPia_mode(int pia_mode) {
        this.pia_mode = pia_mode;
    }

    public int getVsd_type() {
        return this.vsd_type;
    }

    public void setVsd_type(int vsd_type) {
        this.vsd_type = vsd_type;
    }

    public int getVsd_disk() {
        return this.vsd_disk;
    }

    public void setVsd_disk(int vsd_disk) {
        this.vsd_disk = vsd_disk;
    }

    public int getVsd_watermark() {
        return this.vsd_watermark;
    }

    public void setVsd_watermark(int vsd_watermark) {
        this.vsd_watermark = vsd_watermark;
    }

    public int getVsd_serial() {
        return this.vsd_serial;
    }

    public void setVsd_serial(int vsd_serial) {
        this.vsd_serial = vsd_serial;
    }

    public int getVsd_parallel() {
        return this.vsd_parallel;
    }

    public void setVsd_parallel(int vsd_parallel) {
        this.vsd_parallel = vsd_parallel;
    }

    public int getVsd_cdrom() {
        return this.vsd_cdrom;
    }

    public void setVsd_cdrom(int vsd_cdrom) {
        this.vsd_cdrom = vsd_cdrom;
    }

    public int getVsd_udisk() {
        return this.vsd_udisk;
    }

    public void setVsd_udisk(int vsd_udisk) {
        this.vsd_udisk = vsd_udisk;
    }

    public int getVsd_action() {
        return this.vsd_action;
    }

    public void setVsd_action(int vsd_action) {
        this.vsd_action = vsd_action;
    }

    public int getVsd_proctl_allow_count() {
        return this.vsd_proctl_allow_count;
    }

    public void setVsd_proctl_allow_count(int vsd_proctl_allow_count) {
        this.vsd_proctl_allow_count = vsd_proctl_allow_count;
    }

    public List<VsdProctlAllow> getVsd_proctl_allow_list() {
        return this.vsd_proctl_allow_list;
    }

    public void setVsd_proctl_allow_list(List<VsdProctlAllow> vsd_proctl_allow_list) {
        this.vsd_proctl_allow_list = vsd_proctl_allow_list;
    }

    public int getVsd_action_net() {
        return this.vsd_action_net;
    }

    public void setVsd_action_net(int vsd_action_net) {
        this.vsd_action_net = vsd_action_net;
    }

    public int getVsd_net_allow_count_net() {
        return this.vsd_net_allow_count_net;
    }

    public void setVsd_net_allow_count_net(int vsd_net_allow_count_net) {
        this.vsd_net_allow_count_net = vsd_net_allow_count_net;
    }

    public List<VsdProctlAllowNet> getVsd_proctl_allow_list_net() {
        return this.vsd_proctl_allow_list_net;
    }

    public void setVsd_proctl_allow_list_net(List<VsdProctlAllowNet> vsd_proctl_allow_list_net) {
        this.vsd_proctl_allow_list_net = vsd_proctl_allow_list_net;
    }

    public int getSvc_count() {
        return this.svc_count;
    }

    public void setSvc_count(int svc_count) {
        this.svc_count = svc_count;
    }

    public List<Svc> getSvc_list() {
        return this.svc_list;
    }

    public void setSvc_list(List<Svc> svc_list) {
        this.svc_list = svc_list;
    }

    public int getService_ext_len() {
        return this.service_ext_len;
    }

    public void setService_ext_len(int service_ext_len) {
        this.service_ext_len = service_ext_len;
    }

    public int getService_ext_count() {
        return this.service_ext_count;
    }

    public void setService_ext_count(int service_ext_count) {
        this.service_ext_count = service_ext_count;
    }

    public List<ServiceExt> getService_ext_list() {
        return this.service_ext_list;
    }

    public void setService_ext_list(List<ServiceExt> service_ext_list) {
        this.service_ext_list = service_ext_list;
    }

    public int getSso_rule_count() {
        return this.sso_rule_count;
    }

    public void setSso_rule_count(int sso_rule_count) {
        this.sso_rule_count = sso_rule_count;
    }

    public List<SsoRule> getSso_rule_list() {
        return this.sso_rule_list;
    }

    public void setSso_rule_list(List<SsoRule> sso_rule_list) {
        this.sso_rule_list = sso_rule_list;
    }

    public String getWol() {
        return this.wol;
    }

    public void setWol(String wol) {
        this.wol = wol;
    }

    public int getHost_security_length() {
        return this.host_security_length;
    }

    public void setHost_security_length(int host_security_length) {
        this.host_security_length = host_security_length;
    }

    public String getHost_security() {
        return this.host_security;
    }

    public void setHost_security(String host_security) {
        this.host_security = host_security;
    }

    public int getRdpgroupListLenght() {
        return this.rdpgroupListLenght;
    }

    public void setRdpgroupListLenght(int rdpgroupListLenght) {
        this.rdpgroupListLenght = rdpgroupListLenght;
    }

    /**
     * The accessor names use rdpG_list while the field is rdpGList, so tools that map by JavaBeans
     * accessor names see a property called rdpG_list.
     */
    public List<RdpGList> getRdpG_list() {
        return this.rdpGList;
    }

    /**
     * Stores the reference only; rdpgroupListLenght is not updated to the new list's size.
     */
    public void setRdpG_list(List<RdpGList> rdpGList) {
        this.rdpGList = rdpGList;
    }
}
