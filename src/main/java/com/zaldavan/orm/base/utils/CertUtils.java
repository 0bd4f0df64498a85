/*
 * Loads the certificate configuration into a shared instance and answers host-matching questions
 * against it. The constructor reads a JSON array through readCertConfig, which prefers a cached
 * local file when the entry module is present and otherwise uses the bundled asset, decrypting the
 * text when that succeeds. Each array element becomes a Cert, and one host:file line per entry is
 * collected for display. reset rebuilds the instance so a changed configuration is read again.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;
import android.util.Pair;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.safe.DesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertUtils {

    private Context context;
    private ArrayList<Cert> certs;
    private String showData;
    private boolean debug = false;

    private static CertUtils instance;
    /**
     * Key for decrypting the configuration text; plain-text configurations still load because a
     * failed decryption keeps the raw text.
     */
    private static String decryptKey = "cert@orm.2020";


    @NotProguard
    public static CertUtils getInstance(Context context){
        // Created lazily on the first call; later calls return the same instance and ignore their
        // context.
        if(instance == null) {
            instance = new CertUtils(context);
        }
        return instance;
    }

    @NotProguard
    public static void reset(Context context){
        instance = new CertUtils(context);
    }

    private CertUtils(Context context){
        try {
            certs = new ArrayList<Cert>();
            this.context = context;

            this.certs.clear();
            // debug ends up true only when the cached local file was read instead of the asset. If
            // readCertConfig returns null for an empty file, or the JSON does not parse, the
            // exception lands in the catch below, leaving certs empty and showData null.
            Pair<Boolean, String> stringPair = readCertConfig(this.context);
            debug = stringPair.first;
            StringBuffer showBuffer = new StringBuffer();

            JSONArray jsonArray = new JSONArray(stringPair.second);

            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.optJSONObject(i);

                String file = JsonUtils.getString(jsonObject, "file");
                String type = JsonUtils.getString(jsonObject, "type");
                String pwd = JsonUtils.getString(jsonObject, "pwd");
                String clientFile = JsonUtils.getString(jsonObject, "clientFile");
                String clientType = JsonUtils.getString(jsonObject, "clientType");
                String clientPwd = JsonUtils.getString(jsonObject, "clientPwd");
                String host = JsonUtils.getString(jsonObject, "host");
                showBuffer.append(host).append(":").append(file).append("\n");
                certs.add(new Cert(file, type, pwd, clientFile, clientType, clientPwd, host));
            }
            showData = showBuffer.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static Pair<Boolean, String> readCertConfig(Context context) {
        BufferedReader bufferedReader = null;
        try {
            boolean hasLocal = false;
            // The local file under the cache directory is consulted only when the entry module
            // exists; otherwise, or when that file is missing, the bundled asset is read.
            if(CIMUtil.hasEntry()) {
                File file = new File(DirUtils.getInstance().getCacheDir() + "ormcert/conf.json");
                if(file.exists()){
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    hasLocal = true;
                }else{
                    bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("ormcert/conf.json")));
                }
            }else {
                bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("ormcert/conf.json")));
            }
            StringBuffer stringBuffer = new StringBuffer();
            String lineStr;
            while ((lineStr = bufferedReader.readLine()) != null) {
                stringBuffer.append(lineStr);
            }
            // Lines are concatenated without newlines; an empty result returns null rather than a
            // pair.
            if(stringBuffer.length() == 0){
                return null;
            }
            lineStr = stringBuffer.toString();
            if(StringUtils.notNull(lineStr)) {
                try {
                    logger.d("证书配置文件解密");
                    // If decryption throws, lineStr keeps the raw text, which is then parsed as
                    // plain JSON.
                    lineStr = DesUtils.decrypt(lineStr, decryptKey);
                    logger.d("证书配置文件解密成功");
                }catch (Exception e){
                    e.printStackTrace();
                    logger.w("证书配置文件是明文");
                }
            }
            return new Pair<>(hasLocal, lineStr);
        }catch (Exception e){
            logger.w(e);
        }finally {
            if(bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Any read failure yields an empty, non-debug configuration.
        return new Pair<>(false, "");
    }

    @NotProguard
    public boolean checkAllHost(String host){
        // True if any entry's host matches; an empty list matches nothing.
        for (Cert cert : this.certs) {
            if(checkOneHost(host, cert.host)){
                return true;
            }
        }
        return false;
    }


    @NotProguard
    public boolean checkOneHost(String host, String certHost){
        // A *. pattern drops the prefix and matches by suffix: *.api.test becomes api.test, so
        // a.api.test matches. Any other pattern must equal the host exactly.
        if(certHost.startsWith("*.")){
            String cert_host = certHost.replaceFirst("\\*\\.", "");
            return host.endsWith(cert_host);
        }else{
            return host.equals(certHost);
        }
    }

    @NotProguard
    public ArrayList<Cert> getCerts(){
        return this.certs;
    }

    @NotProguard
    public String getShowData(){
        return showData;
    }

    @NotProguard
    public boolean isDebug(){
        return debug;
    }

}
