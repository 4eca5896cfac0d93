/*
 * Builds the request description for every remote action the app calls. Each public static method
 * packs its arguments into a fresh JSONObject and passes it, with an action name, to
 * getRequestConfig. That helper walks up the call stack to the first calling method that carries
 * @UrlVersion and takes the url, version and app key from that annotation, so the endpoint depends
 * on which method was called rather than on a parameter. No state is shared between calls. Some
 * methods leave optional keys out when their inputs are empty or out of range, and all of them can
 * throw JSONException from the org.json puts.
 */
package com.telnono.seedsdk.code;

import android.text.TextUtils;

import com.telnono.astoplib.net.RequestConfig;
import com.telnono.astoplib.utils.CipherUtils;
import com.telnono.astoplib.utils.LogUtil;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.CompanyInfo;
import com.telnono.seedsdk.beans.InspectInfo;
import com.telnono.seedsdk.beans.OpInfo;
import com.telnono.seedsdk.beans.UserInfo;
import com.telnono.seedsdk.beans.resp.CategoryDetail;
import com.telnono.seedsdk.beans.resp.CategoryIns;
import com.telnono.seedsdk.beans.resp.QueryAbolishResp;
import com.telnono.seedsdk.net.HttpUrl;
import com.telnono.seedsdk.net.UrlVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestConfigFactory {

    // Resolves url, version and app key from the @UrlVersion annotation of the calling method
    protected static RequestConfig getRequestConfig(JSONObject json, String action) {
        // A new Throwable captures the current call stack. Element 0 is this method and element 1
        // is the factory method that called it.
        StackTraceElement[] s = new Throwable().getStackTrace();
        // url, version and app_key stay null unless an annotated frame or the catch block fills
        // them. If neither happens, the null url and version go straight into the RequestConfig
        // constructor below.
        String url = null;
        String version = null;
        String app_key = null;
        // Walks outward from the direct caller, and the first frame that matches an annotated
        // public method ends the loop. For login the chain is getRequestConfig, loginMD5, login,
        // so the annotation on loginMD5 (frame 1) is used and login's own annotation is never
        // read.
        for (int i = 1, j = s.length; i < j; i++) {
            StackTraceElement e = s[i];
            String methodName = e.getMethodName();
            // flag records a hit in the inner method scan so that the outer frame loop can break
            // as well.
            boolean flag = false;
            try {
                // The caller's class name is read by reflection from StackTraceElement's private
                // declaringClass field; e.getClass() is StackTraceElement itself, not the caller's
                // class. If the runtime has no such field, getDeclaredField throws and the catch
                // block applies the fallback values.
                Field field = e.getClass().getDeclaredField("declaringClass");
                field.setAccessible(true);
                String declaringClass = (String) field.get(e);
                // Class.forName loads and initialises the class named by the frame.
                Class clazz = Class.forName(declaringClass);
                // getMethods lists only public methods, inherited ones included, so an annotated
                // method that is not public would never be found.
                Method[] methods = clazz.getMethods();
                for (Method me : methods) {
                    String name = me.getName();
                    // Matching is by name alone, not by signature, so any public overload with
                    // this name that carries @UrlVersion supplies the values. That is how
                    // queryPutIn(int, int), which has no annotation, still resolves through its
                    // annotated seven-argument overload.
                    if (name.equals(methodName)) {
                        UrlVersion urlVersion = me.getAnnotation(UrlVersion.class);
                        if (urlVersion != null) {
                            // Every use in this class writes @UrlVersion with no elements, so
                            // url(), version() and appkey() return the annotation's default
                            // values.
                            url = urlVersion.url().getApiUrl();
                            version = urlVersion.version().getApiVersion();
                            app_key = urlVersion.appkey().getApiAppKey();
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag)
                    break;
            } catch (Exception ex) {
                // A reflection failure on any frame prints the trace and sets fixed fallback
                // values, but the loop does not break. A later annotated frame still overwrites
                // them, and a later failure sets them again.
                ex.printStackTrace();
                url = HttpUrl.getSoaUrl();
                version = "v1.0";
                app_key = "seed_trace_api";
            }
        }
        LogUtil.info("------url:"+url);
        // A non-empty app key selects the seven-argument constructor with an empty sixth argument.
        // A null or empty key, for example when no frame matched, selects the five-argument form.
        // Both forms use HTTP_TYPE_POST.
        return !StringUtils.isEmpty(app_key) ? new RequestConfig(url,
                version, RequestConfig.HTTP_TYPE_POST, json,
                action, "", app_key) : new RequestConfig(url, version,
                RequestConfig.HTTP_TYPE_POST, json, action);
    }

    @UrlVersion
    public static RequestConfig upgrade(int version_code,String version_name,String ps) throws JSONException {
        // All three keys are always sent; the package argument ps goes under the key packetname.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("versioncode",version_code);
        jsonObject.put("versionname",version_name);
        jsonObject.put("packetname",ps);
        return getRequestConfig(jsonObject,"top.tstp.upgrade");
    }

    @UrlVersion
    public static RequestConfig loginMD5(String user, String passwd)
            throws JSONException {
        // passwd is expected to be a digest already and goes into the body unchanged. login
        // reaches this method with CipherUtils.md5 of the plain password.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_name", user);
        jsonObject.put("password", passwd);
        return getRequestConfig(jsonObject, "top.tstp.login");
    }

    @UrlVersion
    public static RequestConfig login(String user, String passwd)
            throws JSONException {
        // The digest goes on exactly as CipherUtils.md5 returns it, without the toUpperCase that
        // modifyPswd and addUser apply.
        return loginMD5(user, CipherUtils.md5(passwd));
    }

    @UrlVersion
    public static RequestConfig queryBatch(String start_time,
                                           String end_time, int category_id, int pagesize, int pagenum) throws JSONException {
        // A start or end time that StringUtils.isEmpty reports as empty is left out of the body.
        // category_id and both paging values are always sent, even when zero.
        JSONObject jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(start_time)) {
            jsonObject.put("start_time", start_time);
        }
        if (!StringUtils.isEmpty(end_time)) {
            jsonObject.put("end_time", end_time);
        }
        jsonObject.put("category_id", category_id);
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject, "top.tstp.batch.query");
    }

    @UrlVersion
    public static RequestConfig getCompany() throws JSONException {
        // Passes a null body, which getRequestConfig forwards as is, so this action carries no
        // JSON parameters.
        return getRequestConfig(null, "top.tstp.company.get");
    }

    @UrlVersion
    public static RequestConfig setCompany(UserInfo info,
                                           CompanyInfo companyInfo) throws JSONException {
        // Only company_name comes from the UserInfo; every other field is read from companyInfo. A
        // null in either argument throws NullPointerException before any request is built.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("area_id", companyInfo.getAreaId());
        jsonObject.put("company_name", info.getCompany_name());
        jsonObject.put("credit", companyInfo.getCredit());
        jsonObject.put("license_code",companyInfo.getLicense_code());
        jsonObject.put("addr",companyInfo.getAddr());
        jsonObject.put("company_info",companyInfo.getCompany_info());
        jsonObject.put("linkman",companyInfo.getLinkman());
        jsonObject.put("phone",companyInfo.getPhone());
        return getRequestConfig(jsonObject,
                "top.tstp.company.update");
    }

    @UrlVersion
    public static RequestConfig queryCategory(String start_time,
                                              String end_time, String name, int pagesize, int pagenum)
            throws JSONException {
        // The name filter is sent under category_name. Each of the three string filters is dropped
        // when empty, while the paging values are always sent.
        JSONObject jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(start_time)) {
            jsonObject.put("start_time", start_time);
        }
        if (!StringUtils.isEmpty(end_time)) {
            jsonObject.put("end_time", end_time);
        }
        if (!StringUtils.isEmpty(name)) {
            jsonObject.put("category_name", name);
        }
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.category.query");
    }

    @UrlVersion
    public static RequestConfig bindBag(int batch_id, String bag_code_start,
                                        String bag_code_end, int bag_code_count) throws JSONException {
        // All four range values are sent as given for the bag.bind action; this method does no
        // range arithmetic.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("batch_id", batch_id);
        jsonObject.put("bag_code_start", bag_code_start);
        jsonObject.put("bag_code_end", bag_code_end);
        jsonObject.put("bag_code_count", bag_code_count);
        return getRequestConfig(jsonObject,
                "top.tstp.bag.bind");
    }

    @UrlVersion
    public static RequestConfig bindPacket(String bag_code, int batch_id,
                                           ArrayList<String> packet_code_arr) throws JSONException {
        // specs is derived here rather than passed in. Three packet codes give a packet_code_arr
        // of three strings and specs 3, and an empty list gives an empty array and specs 0.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bag_code", bag_code);
        jsonObject.put("batch_id", batch_id);
        JSONArray array = new JSONArray();
        for (int i = 0; i < packet_code_arr.size(); i++) {
            array.put(packet_code_arr.get(i));
        }
        jsonObject.put("packet_code_arr", array);
        jsonObject.put("specs", array.length());
        return getRequestConfig(jsonObject,
                "top.tstp.packet.bind");
    }

    @UrlVersion
    public static RequestConfig bindPacket(int batch_id,
                                           String bag_code_start, String bag_code_end, int bag_code_count,
                                           String packet_code_start, String packet_code_end,
                                           int specs, int packet_code_count) throws JSONException {
        // Shares its Java name with the list form but targets packet.lot.bind, and here the caller
        // supplies specs. Only the two end codes are optional and dropped when empty; both start
        // codes and all counts are always sent.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("batch_id", batch_id);
        jsonObject.put("bag_code_start", bag_code_start);
        jsonObject.put("bag_code_count", bag_code_count);
        if (!StringUtils.isEmpty(bag_code_end)) {
            jsonObject.put("bag_code_end", bag_code_end);
        }
        if (!StringUtils.isEmpty(packet_code_end)) {
            jsonObject.put("packet_code_end", packet_code_end);
        }
        jsonObject.put("packet_code_start", packet_code_start);
        jsonObject.put("specs", specs);
        jsonObject.put("packet_code_count", packet_code_count);
        return getRequestConfig(jsonObject,
                "top.tstp.packet.lot.bind");
    }

    @UrlVersion
    public static RequestConfig queryBag(int batch_id, int pagesize,
                                         int pagenum) throws JSONException {
        // Takes pagesize before pagenum, the reverse of queryPacket. Swapping the arguments at a
        // call site swaps the two page values in the body without any error.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("batch_id", batch_id);
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.bag.query");
    }

    @UrlVersion
    public static RequestConfig queryPacket(int op_id, String bag_code,
                                            int pagenum, int pagesize) throws JSONException {
        // Takes pagenum before pagesize. bag_code and op_id are always sent, with no emptiness
        // check.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bag_code", bag_code);
        jsonObject.put("op_id", op_id);
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.packet.query");
    }

    @UrlVersion
    public static RequestConfig unbindBag(int batch_id,
                                          String bag_code_start, String bag_code_end, int bag_code_count,
                                          String[] bag_code_list) throws JSONException {
        // Sends the code range and the explicit bag_code_list together. The array is copied
        // element by element in array order, and a null array throws NullPointerException when its
        // length is read.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("batch_id", batch_id);
        jsonObject.put("bag_code_start", bag_code_start);
        jsonObject.put("bag_code_end", bag_code_end);
        jsonObject.put("bag_code_count", bag_code_count);
        JSONArray array = new JSONArray();
        for (int i = 0; i < bag_code_list.length; i++) {
            array.put(bag_code_list[i]);
        }
        jsonObject.put("bag_code_list", array);
        return getRequestConfig(jsonObject,
                "top.tstp.bag.unbind");
    }

    @UrlVersion
    public static RequestConfig unbindPacket(String bag_code,
                                             String packet_code_start, String packet_code_end,
                                             int packet_code_count, String[] packet_code_list)
            throws JSONException {
        // Same shape as unbindBag, using packet codes under a single bag_code. An empty array
        // sends an empty packet_code_list.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bag_code", bag_code);
        jsonObject.put("packet_code_start", packet_code_start);
        jsonObject.put("packet_code_end", packet_code_end);
        jsonObject.put("packet_code_count", packet_code_count);
        JSONArray array = new JSONArray();
        for (int i = 0; i < packet_code_list.length; i++) {
            array.put(packet_code_list[i]);
        }
        jsonObject.put("packet_code_list", array);
        return getRequestConfig(jsonObject,
                "top.tstp.packet.unbind");
    }

    @UrlVersion
    public static RequestConfig addPutIn(String trace_code_start,
                                         String trace_code_end, int trace_code_count) throws JSONException {
        // An empty end code and a count of zero or less are both left out, so a single code can be
        // sent with only trace_code_start. For example, a count of 5 is sent and a count of 0 is
        // not.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trace_code_start", trace_code_start);
        if (!StringUtils.isEmpty(trace_code_end)) {
            jsonObject.put("trace_code_end", trace_code_end);
        }
        if (trace_code_count > 0) {
            jsonObject.put("trace_code_count", trace_code_count);
        }
        return getRequestConfig(jsonObject,
                "top.tstp.storage.putin.add");
    }

    @UrlVersion
    public static RequestConfig addPutOut(String trace_code_start,
                                          String trace_code_end, int trace_code_count,
                                          int saleto_company_id, int putout_type) throws JSONException {
        // Optional end code and count follow the same rules as addPutIn. saleto_company_id and
        // putout_type are always sent, zero included.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trace_code_start", trace_code_start);
        if (!StringUtils.isEmpty(trace_code_end)) {
            jsonObject.put("trace_code_end", trace_code_end);
        }
        if (trace_code_count > 0) {
            jsonObject.put("trace_code_count", trace_code_count);
        }
        jsonObject.put("saleto_company_id", saleto_company_id);
        jsonObject.put("putout_type", putout_type);
        return getRequestConfig(jsonObject,
                "top.tstp.storage.putout.add");
    }

    @UrlVersion
    public static RequestConfig queryPutIn(int batch_id,
                                           String start_time, String end_time, int pack_type, int op_id,
                                           int pagenum, int pagesize) throws JSONException {
        // batch_id is sent only when it is positive, but pack_type is sent whenever it is zero or
        // more. A pack_type of -1 therefore omits that key, while 0 is sent. op_id and the paging
        // values are always present.
        JSONObject jsonObject = new JSONObject();
        if (batch_id > 0) {
            jsonObject.put("batch_id", batch_id);
        }
        if (!StringUtils.isEmpty(start_time)) {
            jsonObject.put("start_time", start_time);
        }
        if (!StringUtils.isEmpty(end_time)) {
            jsonObject.put("end_time", end_time);
        }
        if (pack_type >= 0) {
            jsonObject.put("pack_type", pack_type);
        }
        jsonObject.put("op_id", op_id);
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.storage.putin.query");
    }

    public static RequestConfig queryPutIn(int pagesize, int pagenum)
            throws JSONException {
        // Has no @UrlVersion of its own. Because getRequestConfig matches by method name, it takes
        // the url, version and app key from the annotated queryPutIn overload. Its parameters are
        // ordered pagesize, pagenum, the reverse of that overload.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.storage.putin.query");
    }

    @UrlVersion
    public static RequestConfig queryPutOut(int batch_id,
                                            String start_time, String end_time, int pack_type, int op_id,
                                            int pagenum, int pagesize) throws JSONException {
        // Uses the same optional-key rules as queryPutIn: a positive batch_id, non-empty times and
        // a pack_type of zero or more are sent, and the rest are omitted.
        JSONObject jsonObject = new JSONObject();
        if (batch_id > 0) {
            jsonObject.put("batch_id", batch_id);
        }
        if (!StringUtils.isEmpty(start_time)) {
            jsonObject.put("start_time", start_time);
        }
        if (!StringUtils.isEmpty(end_time)) {
            jsonObject.put("end_time", end_time);
        }
        if (pack_type >= 0) {
            jsonObject.put("pack_type", pack_type);
        }
        jsonObject.put("op_id", op_id);
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.storage.putout.query");
    }

    @UrlVersion
    public static RequestConfig queryPutOut(int pagesize, int pagenum)
            throws JSONException {
        // The paging-only form of queryPutOut; it posts to the same action with no filters.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.storage.putout.query");
    }

    @UrlVersion
    public static RequestConfig delPutIn(String trace_code_start,
                                         String trace_code_end, int trace_code_count,
                                         String[] trace_code_list) throws JSONException {
        // All range values and the explicit trace_code_list are sent together without checks. An
        // empty array gives an empty JSONArray, and a null array throws NullPointerException.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trace_code_start", trace_code_start);
        jsonObject.put("trace_code_end", trace_code_end);
        jsonObject.put("trace_code_count", trace_code_count);
        JSONArray array = new JSONArray();
        for (int i = 0; i < trace_code_list.length; i++) {
            array.put(trace_code_list[i]);
        }
        jsonObject.put("trace_code_list", array);
        return getRequestConfig(jsonObject,
                "top.tstp.storage.putin.del");
    }

    @UrlVersion
    public static RequestConfig delPutOut(String trace_code_start,
                                          String trace_code_end, int trace_code_count,
                                          String[] trace_code_list) throws JSONException {
        // Builds the same body as delPutIn, but for the putout deletion action.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trace_code_start", trace_code_start);
        jsonObject.put("trace_code_end", trace_code_end);
        jsonObject.put("trace_code_count", trace_code_count);
        JSONArray array = new JSONArray();
        for (int i = 0; i < trace_code_list.length; i++) {
            array.put(trace_code_list[i]);
        }
        jsonObject.put("trace_code_list", array);
        return getRequestConfig(jsonObject,
                "top.tstp.storage.putout.del");
    }

    @UrlVersion
    public static RequestConfig queryStorage(int pagesize, int pagenum)
            throws JSONException {
        // Only paging is sent; the storage query takes no filters here.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.storage.query");
    }

    @UrlVersion
    public static RequestConfig querySubCompany(int pagesize,
               int pagenum) throws JSONException {
        // Targets company.subquery, a different action from the subcompany.query that
        // getSubCompanyList builds with its optional name filter.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.company.subquery");
    }

    @UrlVersion
    public static RequestConfig getTraceInfo(String trace_code) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The trace code is sent as given, with no emptiness check.
        jsonObject.put("trace_code", trace_code);
        return getRequestConfig(jsonObject,
                "top.tstp.trace.info.get");
    }

    @UrlVersion
    public static RequestConfig getUserInfo() throws JSONException {
        // Sends a null body, like getCompany.
        return getRequestConfig(null, "top.tstp.user.info.get");
    }

    @UrlVersion
    public static RequestConfig modifyPswd(String oldpswd, String newpswd) throws JSONException {
        // Both the old and new passwords are hashed with CipherUtils.md5 and upper-cased, so the
        // body carries only digests; the new one goes under rp_password.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("password", CipherUtils.md5(oldpswd).toUpperCase());
        jsonObject.put("rp_password", CipherUtils.md5(newpswd).toUpperCase());
        return getRequestConfig(jsonObject, "top.tstp.user.password.modify");
    }

    @UrlVersion
    public static RequestConfig queryAccount(int pagenum, int pagesize)
            throws JSONException {
        // Takes pagenum before pagesize in its parameter list.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pagesize", pagesize);
        jsonObject.put("pagenum", pagenum);
        return getRequestConfig(jsonObject,
                "top.tstp.account.query");
    }

    @UrlVersion
    public static RequestConfig getCompanys() throws JSONException {
        // Sends a null body, to the companys.get action rather than company.get.
        return getRequestConfig(null, "top.tstp.companys.get");
    }

    @UrlVersion
    public static RequestConfig addUser(String user, String pass, String tel)
            throws JSONException {
        // Hashes and upper-cases the password the same way modifyPswd does; tel is sent under
        // mobile.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_name", user);
        jsonObject.put("password", CipherUtils.md5(pass).toUpperCase());
        jsonObject.put("mobile", tel);
        return getRequestConfig(jsonObject, "top.tstp.account.add");
    }

    @UrlVersion
    public static RequestConfig updateUser(int user_id, String user, String pass, String tel)
            throws JSONException {
        // Unlike addUser, pass goes into the body exactly as given, with no hashing here.
        // modifyUser uses the same account.update action and adds company_id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", user_id);
        jsonObject.put("user_name", user);
        jsonObject.put("password", pass);
        jsonObject.put("mobile", tel);
        return getRequestConfig(jsonObject, "top.tstp.account.update");
    }

    @UrlVersion
    public static RequestConfig delUser(int userid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userid);
        return getRequestConfig(jsonObject, "top.tstp.account.del");
    }

    @UrlVersion
    public static RequestConfig queryBuildCode(String start, String end, String code, int pageIndex, int pageSize) throws JSONException {
        // Emptiness is tested with android TextUtils rather than StringUtils. The date keys are
        // start and end, not start_time and end_time as in the other queries, and the code filter
        // goes out as trace_code.
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(start)) {
            jsonObject.put("start", start);
        }
        if (!TextUtils.isEmpty(end)) {
            jsonObject.put("end", end);
        }
        if (!TextUtils.isEmpty(code)) {
            jsonObject.put("trace_code", code);
        }
        jsonObject.put("pagenum", pageIndex);
        jsonObject.put("pagesize", pageSize);
        return getRequestConfig(jsonObject, "top.tstp.qrcode.query");
    }

    @UrlVersion
    public static RequestConfig setCode(String name, String count, int year) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code_batch_name", name);
        jsonObject.put("count", Integer.parseInt(count));
        jsonObject.put("year", year);
        return getRequestConfig(jsonObject, "top.tstp.qrcode.add");
    }

    @UrlVersion
    public static RequestConfig modifyUser(int userid, int companyId, String name, String pass, String tel)
            throws JSONException {
        // Builds the same account.update body as updateUser, plus company_id; the password is also
        // sent without hashing.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userid);
        jsonObject.put("company_id", companyId);
        jsonObject.put("user_name", name);
        jsonObject.put("password", pass);
        jsonObject.put("mobile", tel);
        return getRequestConfig(jsonObject, "top.tstp.account.update");
    }

    @UrlVersion
    public static RequestConfig delCompany(int company_id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("company_id", company_id);
        return getRequestConfig(jsonObject, "top.tstp.subcompany.del");
    }

    @UrlVersion
    public static RequestConfig addCompany(CompanyInfo info) throws JSONException {
        // The manager account, credit, license, description and linkman keys are added only when
        // company_type is 2. For any other type the body holds just area_id, company_type,
        // company_name, addr and phone. The manager password is sent as stored in CompanyInfo.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("area_id", info.getAreaId());
        jsonObject.put("company_type", info.getCompany_type());
        if (info.getCompany_type() == 2) {//公司新增账号
            jsonObject.put("user_name", info.getManage_user_name());
            jsonObject.put("password", info.getManage_user_pswd());
            jsonObject.put("manage_mobile", info.getManage_user_mobile());
            jsonObject.put("credit", info.getCredit());
            jsonObject.put("license_code", info.getLicense_code());
            jsonObject.put("company_info", info.getCompany_info());
            jsonObject.put("linkman", info.getLinkman());
        }
        jsonObject.put("company_name", info.getCompany_name());
        jsonObject.put("addr", info.getAddr());
        jsonObject.put("phone", info.getPhone());

        return getRequestConfig(jsonObject, "top.tstp.subcompany.add");
    }

    @UrlVersion
    public static RequestConfig modifyCompany(CompanyInfo info) throws JSONException {
        // Applies the same type-2 rule as addCompany and always adds company_id from the info
        // object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("company_id", info.getCompanyId());
        jsonObject.put("area_id", info.getAreaId());
        jsonObject.put("company_type", info.getCompany_type());
        if (info.getCompany_type() == 2) {//公司编辑账号信息
            jsonObject.put("user_name", info.getManage_user_name());
            jsonObject.put("password", info.getManage_user_pswd());
            jsonObject.put("manage_mobile", info.getManage_user_mobile());
            jsonObject.put("credit", info.getCredit());
            jsonObject.put("license_code", info.getLicense_code());
            jsonObject.put("company_info", info.getCompany_info());
            jsonObject.put("linkman", info.getLinkman());
        }
        jsonObject.put("company_name", info.getCompany_name());
        jsonObject.put("addr", info.getAddr());
        jsonObject.put("phone", info.getPhone());

        return getRequestConfig(jsonObject, "top.tstp.subcompany.update");
    }


    @UrlVersion
    public static RequestConfig getSubCompanyList(int pagesize, int pagenum, String findstr) throws JSONException {
        // Takes pagesize before pagenum. A non-empty findstr becomes a company_name filter;
        // otherwise every sub company is paged through.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pagenum", pagenum);
        jsonObject.put("pagesize", pagesize);
        if (!TextUtils.isEmpty(findstr)) {
            jsonObject.put("company_name", findstr);
        }
        return getRequestConfig(jsonObject, "top.tstp.subcompany.query");
    }

    /**
     * 查询行业信息
     */
    @UrlVersion
    public static RequestConfig queryCategoryType() {
        // Sends no parameters; the action name alone selects the data.
        return getRequestConfig(null, "top.tstp.category.types");
    }

    /**
     * 查询品种类型
     */
    @UrlVersion
    public static RequestConfig queryCategoryStyle(){
        // Sends a null body, like queryCategoryType.
        return getRequestConfig(null,"top.tstp.enum.category.styles");
    }

    /**
     * 品种详情
     */
    @UrlVersion
    public static RequestConfig categoryDetail(int categoryId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id",categoryId);
        return getRequestConfig(jsonObject,"top.tstp.category.detail");
    }

    /**
     * 保存检验信息
     */
    @UrlVersion
    public static RequestConfig saveInspect(InspectInfo inspect) throws JSONException {
        // Always sends inspect_id, even when it is zero. inspectSave posts to the same
        // batch.inspect.save action but leaves inspect_id out unless it is positive.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("inspect_id",inspect.getInspectId());
        jsonObject.put("batch_id", inspect.getBatch_id());
        jsonObject.put("water",inspect.getWater());
        jsonObject.put("purity",inspect.getPurity());
        jsonObject.put("germination",inspect.getGermination());
        jsonObject.put("clarity",inspect.getClarity());
        jsonObject.put("thousand_weight",inspect.getThousand_weight());
        jsonObject.put("inspect_date",inspect.getInspect_date());
        jsonObject.put("inspect_person",inspect.getInspect_person());
        return getRequestConfig(jsonObject,"top.tstp.batch.inspect.save");
    }

    /**
     * 新增批次
     */
    @UrlVersion
    public static RequestConfig addBatch(final BatchInfo batchInfo) throws JSONException {
        // No batch_id is sent, unlike updateBatch; category_id ties the new batch to a category.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id",batchInfo.getCategoryId());
        jsonObject.put("batch_name",batchInfo.getBatch_name());
        jsonObject.put("specs",batchInfo.getSpecs());
        jsonObject.put("weight",batchInfo.getWeight());
        jsonObject.put("shelf_life",batchInfo.getShelf_life());
        jsonObject.put("unit",batchInfo.getUnit());
        jsonObject.put("pack_type",batchInfo.getPackType());
        return getRequestConfig(jsonObject,"top.tstp.batch.add");
    }

    /**
     * 编辑批次
     */
    @UrlVersion
    public static RequestConfig updateBatch(BatchInfo batchInfo) throws JSONException {
        // Sends the same fields as addBatch, plus batch_id to select the batch to change.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id",batchInfo.getCategoryId());
        jsonObject.put("batch_id",batchInfo.getBatch_id());
        jsonObject.put("batch_name",batchInfo.getBatch_name());
        jsonObject.put("specs",batchInfo.getSpecs());
        jsonObject.put("weight",batchInfo.getWeight());
        jsonObject.put("shelf_life",batchInfo.getShelf_life());
        jsonObject.put("unit",batchInfo.getUnit());
        jsonObject.put("pack_type",batchInfo.getPackType());
        return getRequestConfig(jsonObject,"top.tstp.batch.update");
    }

    /**
     * 保存检验信息
     */
    @UrlVersion
    public static RequestConfig inspectSave(InspectInfo inspectInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // An inspect id of 0 or less drops the key, so 0 is left out and 12 would be sent. Every
        // other field is always present.
        if (inspectInfo.getInspectId() > 0) {//修改
            jsonObject.put("inspect_id", inspectInfo.getInspectId());
        }
        jsonObject.put("batch_id", inspectInfo.getBatch_id());
        jsonObject.put("water", inspectInfo.getWater());
        jsonObject.put("purity", inspectInfo.getPurity());
        jsonObject.put("germination", inspectInfo.getGermination());
        jsonObject.put("clarity", inspectInfo.getClarity());
        jsonObject.put("thousand_weight", inspectInfo.getThousand_weight());
        jsonObject.put("inspect_date", inspectInfo.getInspect_date());
        jsonObject.put("inspect_person", inspectInfo.getInspect_person());
        return getRequestConfig(jsonObject, "top.tstp.batch.inspect.save");
    }

    @UrlVersion
    public static RequestConfig delBatch(int batch_id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("batch_id",batch_id);
        return getRequestConfig(jsonObject,"top.tstp.batch.del");
    }

    @UrlVersion
    public static RequestConfig addCategory(CategoryInfo info, CategoryDetail detail) throws JSONException {
        // Category fields are read from info, and the license plus every s1key1 to s6key2 value
        // are read from detail. quar_cert_num is the only optional key and is dropped when empty.
        // A null in either argument throws NullPointerException.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_name",info.getCategory_name());
        jsonObject.put("category_style",info.getCategory_style());
        jsonObject.put("category_label",info.getCategoryLabel());
        jsonObject.put("category_type",info.getCategoryType());
        jsonObject.put("growth_range",info.getGrowth_range());
        jsonObject.put("growth_season",info.getGrowth_season());
        jsonObject.put("growth_place",info.getGrowth_place());
        jsonObject.put("approval_code",info.getApprovalCode());
        jsonObject.put("license_code",detail.getLicense_code());
        if (!StringUtils.isEmpty(info.getQuar_cert_num())) {
            jsonObject.put("quar_cert_num",info.getQuar_cert_num());
        }
        jsonObject.put("s1key1",detail.getS1key1());
        jsonObject.put("s2key1",detail.getS2key1());
        jsonObject.put("s3key1",detail.getS3key1());
        jsonObject.put("s4key1",detail.getS4key1());
        jsonObject.put("s4key2",detail.getS4key2());
        jsonObject.put("s4key3",detail.getS4key3());
        jsonObject.put("s4key4",detail.getS4key4());
        jsonObject.put("s5key1",detail.getS5key1());
        jsonObject.put("s5key2",detail.getS5key2());
        jsonObject.put("s5key3",detail.getS5key3());
        jsonObject.put("s5key4",detail.getS5key4());
        jsonObject.put("s5key5",detail.getS5key5());
        jsonObject.put("s6key1",detail.getS6key1());
        jsonObject.put("s6key2",detail.getS6key2());

        return getRequestConfig(jsonObject,"top.tstp.category.add");
    }

    @UrlVersion
    public static RequestConfig updateCategory(CategoryInfo info, CategoryDetail detail) throws JSONException {
        // Builds the same body as addCategory, plus category_id. A key added to one of these two
        // builders has to be added to the other by hand.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id",info.getCategoryId());
        jsonObject.put("category_name",info.getCategory_name());
        jsonObject.put("category_style",info.getCategory_style());
        jsonObject.put("category_label",info.getCategoryLabel());
        jsonObject.put("category_type",info.getCategoryType());
        jsonObject.put("growth_range",info.getGrowth_range());
        jsonObject.put("growth_season",info.getGrowth_season());
        jsonObject.put("growth_place",info.getGrowth_place());
        jsonObject.put("approval_code",info.getApprovalCode());
        jsonObject.put("license_code",detail.getLicense_code());
        if (!StringUtils.isEmpty(info.getQuar_cert_num())) {
            jsonObject.put("quar_cert_num",info.getQuar_cert_num());
        }
        jsonObject.put("s1key1",detail.getS1key1());
        jsonObject.put("s2key1",detail.getS2key1());
        jsonObject.put("s3key1",detail.getS3key1());
        jsonObject.put("s4key1",detail.getS4key1());
        jsonObject.put("s4key2",detail.getS4key2());
        jsonObject.put("s4key3",detail.getS4key3());
        jsonObject.put("s4key4",detail.getS4key4());
        jsonObject.put("s5key1",detail.getS5key1());
        jsonObject.put("s5key2",detail.getS5key2());
        jsonObject.put("s5key3",detail.getS5key3());
        jsonObject.put("s5key4",detail.getS5key4());
        jsonObject.put("s5key5",detail.getS5key5());
        jsonObject.put("s6key1",detail.getS6key1());
        jsonObject.put("s6key2",detail.getS6key2());

        return getRequestConfig(jsonObject,"top.tstp.category.update");
    }

    @UrlVersion
    public static RequestConfig delCategory(int info_id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id",info_id);
        return getRequestConfig(jsonObject,"top.tstp.category.del");
    }

    @UrlVersion
    public static RequestConfig inspectDetail(int batch_id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("batch_id",batch_id);
        return getRequestConfig(jsonObject, "top.tstp.batch.inspect.detail");
    }

    /**
     * 查询品种标签
     */
    @UrlVersion
    public static RequestConfig queryCategoryLabel() {
        return getRequestConfig(null, "top.tstp.enum.category.labels");
    }

    /**
     * 删除二维码
     */
    @UrlVersion
    public static RequestConfig delQr(int build_id) throws JSONException {
        // Deletes by build_id only.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("build_id",build_id);
        return getRequestConfig(jsonObject,"top.tstp.qrcode.del");
    }

    /**
     * 查询二维码对应的关联码
     */
    @UrlVersion
    public static RequestConfig queryRelation(int build_id ,int pagesize,int index) throws JSONException {
        // The third argument, index, is sent under pagenum.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("build_id",build_id);
        jsonObject.put("pagesize",pagesize);
        jsonObject.put("pagenum",index);
        return getRequestConfig(jsonObject,"top.tstp.relation.query");
    }

    /**
     * 删除关联码码组
     */
    @UrlVersion
    public static RequestConfig delRelation(int relation_id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("relation_id",relation_id);
        return getRequestConfig(jsonObject,"top.tstp.relation.del");
    }

    /**
     * 添加码组
     */
    @UrlVersion
    public static RequestConfig addRelation(String startStr, String countStr, int buildId, int batchId) throws JSONException {
        // countStr is put in as a string, not parsed as setCode does, so the JSON holds a string
        // count such as "100". batch_id is always sent.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("relation_code_start", startStr);
        jsonObject.put("count", countStr);
        jsonObject.put("build_id", buildId);
        jsonObject.put("batch_id",batchId);
        return getRequestConfig(jsonObject,"top.tstp.relation.add");
    }

    /**
     * 编辑码组
     */
    @UrlVersion
    public static RequestConfig updateRelation(int relation_id,String startStr, String countStr, int buildId, int batchId) throws JSONException {
        // Builds the same body as addRelation, plus relation_id to select the code group.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("relation_id", relation_id);
        jsonObject.put("relation_code_start", startStr);
        jsonObject.put("count", countStr);
        jsonObject.put("build_id", buildId);
        jsonObject.put("batch_id",batchId);

        return getRequestConfig(jsonObject,"top.tstp.relation.update");
    }

    @UrlVersion
    public static RequestConfig queryPacketRecord(int pagesize, int index) throws JSONException {
        // Only paging is sent, with index as pagenum.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pagesize",pagesize);
        jsonObject.put("pagenum",index);
        return getRequestConfig(jsonObject,"top.tstp.packbag.op.query");
    }

    /**
     * 码组详情
     */
    @UrlVersion
    public static RequestConfig getRelationDetail(String code) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trace_code",code);
        return getRequestConfig(jsonObject, "top.tstp.relation.detail");
    }

    /**
     * 入库记录查询
     */
    @UrlVersion
    public static RequestConfig queryOpIn(String code, String start, String end, int pack_type, int pagenum, int pagesize,int batch_id) throws JSONException {
        // Unlike queryPutIn, pack_type is sent only when it is positive, so 0 omits that filter
        // here. batch_id must also be positive, empty codes or dates are left out, and the paging
        // values are always sent.
        JSONObject jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(code)) {
            jsonObject.put("trace_code", code);
        }
        if (batch_id > 0) {
            jsonObject.put("batch_id",batch_id);
        }
        if (!StringUtils.isEmpty(start)) {
            jsonObject.put("start_time", start);
        }
        if (!StringUtils.isEmpty(end)) {
            jsonObject.put("end_time", end);
        }
        if (pack_type > 0) {
            jsonObject.put("pack_type", pack_type);
        }
        jsonObject.put("pagenum", pagenum);
        jsonObject.put("pagesize", pagesize);

        return getRequestConfig(jsonObject,"top.tstp.storage.putin.op.query");
    }

    /**
     * 出库记录查询
     */
    @UrlVersion
    public static RequestConfig queryOpOut(String code, String start, String end, int pack_type, int pagenum, int pagesize,int batch_id) throws JSONException {
        // Uses the same optional-key rules as queryOpIn, for the putout operation records.
        JSONObject jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(code)) {
            jsonObject.put("trace_code", code);
        }
        if (batch_id > 0) {
            jsonObject.put("batch_id",batch_id);
        }
        if (!StringUtils.isEmpty(start)) {
            jsonObject.put("start_time", start);
        }
        if (!StringUtils.isEmpty(end)) {
            jsonObject.put("end_time", end);
        }
        if (pack_type > 0) {
            jsonObject.put("pack_type", pack_type);
        }
        jsonObject.put("pagenum", pagenum);
        jsonObject.put("pagesize", pagesize);
        return getRequestConfig(jsonObject,"top.tstp.storage.putout.op.query");
    }

    /**
     * 获取菜单
     */
    @UrlVersion
    public static RequestConfig getMenus(int user_id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id",user_id);
        return getRequestConfig(jsonObject,"top.tstp.account.menus.get");
    }

    /**
     * 设置菜单
     */
    @UrlVersion
    public static RequestConfig setMenus(int user_id, List<Integer> menus) throws JSONException {
        // Menu ids are copied into menu_ids in list order. An empty list sends an empty array, and
        // a null list throws NullPointerException in the for-each.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id",user_id);
        JSONArray array = new JSONArray();
        for (Integer it :  menus) {
            array.put(it);
        }
        jsonObject.put("menu_ids",array);
        return getRequestConfig(jsonObject,"top.tstp.account.menu.save");
    }

    /**
     * 删除入库记录
     */
    @UrlVersion
    public static RequestConfig delInOps(List<Integer> inops) throws JSONException {
        // Any number of operation ids go out together under op_ids. delPacket and rebind send the
        // same key holding a single id.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (Integer it : inops) {
            array.put(it);
        }
        jsonObject.put("op_ids",array);
        return getRequestConfig(jsonObject,"top.tstp.storage.putin.op.del");
    }

    /**
     * 删除出库记录
     */
    @UrlVersion
    public static RequestConfig delOutOps(List<Integer> outops) throws JSONException {
        // Builds the same op_ids array as delInOps, for the putout operation deletion action.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (Integer it : outops) {
            array.put(it);
        }
        jsonObject.put("op_ids",array);
        return getRequestConfig(jsonObject,"top.tstp.storage.putout.op.del");
    }

    @UrlVersion
    public static RequestConfig insDetail(int categoryId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id",categoryId);
        return getRequestConfig(jsonObject,"top.tstp.category.ins.detail");
    }

    @UrlVersion
    public static RequestConfig addIns(CategoryIns ins) throws JSONException {
        // ins_id is sent only when it is positive, so 0 omits it. ins_extends is always present:
        // it is an empty array when the list is null or empty, and otherwise holds one object per
        // item, in order.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id",ins.getCategory_id());
        if (ins.getIns_id() > 0) {
            jsonObject.put("ins_id",ins.getIns_id());
        }
        jsonObject.put("properties",ins.getProperties());
        jsonObject.put("adaptability",ins.getAdaptability());
        jsonObject.put("counseling",ins.getCounseling());
        jsonObject.put("culti_measures",ins.getCulti_measures());
        jsonObject.put("risk_tip",ins.getRisk_tip());
        JSONArray arr = new JSONArray();
        if (ins.getIns_extends() != null && ins.getIns_extends().size() > 0) {
            List<CategoryIns.InsExtendItem> list = ins.getIns_extends();
            for (CategoryIns.InsExtendItem item : list) {
                JSONObject obj = new JSONObject();
                obj.put("extend_name",item.getExtend_name());
                obj.put("extend_val",item.getExtend_val());
                arr.put(obj);
            }
        }
        jsonObject.put("ins_extends",arr);
        return getRequestConfig(jsonObject,"top.tstp.category.ins.save");
    }

    @UrlVersion
    public static RequestConfig queryRejectOpList(String start_date, String end_date, String trace_code, int pagenum, int pagesize) throws JSONException {
        // All five values are put in without emptiness checks, unlike queryOpIn; the dates go
        // under start_date and end_date.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("start_date",start_date);
        jsonObject.put("end_date",end_date);
        jsonObject.put("trace_code",trace_code);
        jsonObject.put("pagenum",pagenum);
        jsonObject.put("pagesize",pagesize);
        return getRequestConfig(jsonObject,"top.tstp.rejected.op.query");
    }

    @UrlVersion
    public static RequestConfig delRejectOp(int op_id) throws JSONException {
        // Deletes a single rejected operation by op_id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("op_id",op_id);
        return getRequestConfig(jsonObject,"top.tstp.rejected.op.delete");
    }

    @UrlVersion
    public static RequestConfig saveRejectOp(ArrayList<String> rejectArray) throws JSONException {
        // Copies the strings by index into rejected_arr, keeping list order. An empty list sends
        // an empty array.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < rejectArray.size(); i++) {
            array.put(rejectArray.get(i));
        }
        jsonObject.put("rejected_arr",array);
        return getRequestConfig(jsonObject,"top.tstp.rejected.op.save");
    }

    @UrlVersion
    public static RequestConfig queryRejectList(int op_id, String start_date, String end_date, String trace_code, int pagenum, int pagesize) throws JSONException {
        // Builds the same unfiltered body as queryRejectOpList, plus the op_id of the operation.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("op_id", op_id);
        jsonObject.put("start_date",start_date);
        jsonObject.put("end_date",end_date);
        jsonObject.put("trace_code",trace_code);
        jsonObject.put("pagenum",pagenum);
        jsonObject.put("pagesize",pagesize);
        return getRequestConfig(jsonObject,"top.tstp.rejected.query");
    }

    @UrlVersion
    public static RequestConfig delRejectItem(int rejected_id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("rejected_id",rejected_id);
        return getRequestConfig(jsonObject,"top.tstp.rejected.delete");
    }

    @UrlVersion
    public static RequestConfig queryAbolish(String start_date, String end_date, int pagenum, int pagesize) throws JSONException {
        // The dates are tested only for null, so an empty string is still sent, unlike the
        // StringUtils.isEmpty checks used elsewhere.
        JSONObject jsonObject = new JSONObject();
        if (start_date != null) {
            jsonObject.put("start_date", start_date);
        }
        if (end_date != null) {
            jsonObject.put("end_date", end_date);
        }
        jsonObject.put("pagenum", pagenum);
        jsonObject.put("pagesize", pagesize);
        return getRequestConfig(jsonObject,"top.tstp.abolish.query");
    }

    @UrlVersion
    public static RequestConfig saveAbolish(List<QueryAbolishResp.AbolishArrayItem> list) throws JSONException {
        // Each item becomes an object with the camelCase keys traceCodeStart and count, unlike the
        // snake_case keys elsewhere. For example, two items give an abolish_arr of two objects.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0;i < list.size();i++) {
            JSONObject object = new JSONObject();
            object.put("traceCodeStart",list.get(i).getTraceCodeStart());
            object.put("count",list.get(i).getCount());
            array.put(object);
        }
        jsonObject.put("abolish_arr",array);
        return getRequestConfig(jsonObject, "top.tstp.abolish.save");
    }

    @UrlVersion
    public static RequestConfig delAbolishItem(int abolish_id) throws JSONException {
        // Deletes one abolish record by abolish_id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("abolish_id",abolish_id);
        return getRequestConfig(jsonObject, "top.tstp.abolish.delete");
    }

    @UrlVersion
    public static RequestConfig getAbolishDetail(int abolish_id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("abolish_id",abolish_id);
        return getRequestConfig(jsonObject, "top.tstp.abolish.detail");
    }

    @UrlVersion
    public static RequestConfig delPacket(int op_id) throws JSONException {
        // Wraps the single op_id in a one-element op_ids array, the same shape that delInOps sends
        // for many ids.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(op_id);
        jsonObject.put("op_ids",array);
        return getRequestConfig(jsonObject,"top.tstp.packbag.op.unbind");
    }

    @UrlVersion
    public static RequestConfig rebind(OpInfo item) throws JSONException {
        // Sends the same one-element op_ids shape as delPacket, taking the id from the OpInfo. A
        // null item throws NullPointerException.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(item.getOp_id());
        jsonObject.put("op_ids",array);
        return getRequestConfig(jsonObject,"top.tstp.packbag.op.rebind");
    }
}
