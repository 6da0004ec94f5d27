/*
 * Sends JSON requests to a remote API through a JsonPoster and turns each reply into model objects
 * for one ResultCallback. Each request method builds its parameters, posts to a path with a fixed
 * numeric type, and JsonPoster hands the reply body back to onResult with that same type, which
 * picks the matching parse method. Every parse method reports through callback.onResult with that
 * type, the shared items list, an optional extra object, the reply's Code and a message, while
 * transport and JSON errors go through onFailed with result code -1. Login stores the token and
 * user fields in AppUtils, and the favorite requests read those fields for their bearer header and
 * signature.
 */
package app.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Category;
import model.CollectItem;
import model.PageInfo;
import model.Product;
import model.VersionInfo;
import app.util.AppUtils;

/**
 * Implements JsonListener so that the poster created in the constructor calls back into this
 * object. JsonPoster enqueues its calls, so replies, and therefore callback, run on OkHttp's
 * callback thread rather than the caller's.
 */
public class ApiClient implements JsonListener {
    Context    context;
    JsonPoster client;
    ResultCallback callback;
    public ApiClient(Context context, ResultCallback callback){
        this.context = context;
        // Passing this wires the poster's replies to onResult and its failures to onFailed.
        client = new JsonPoster(this);
        this.callback = callback;
    }
    /**
     * Holds the list built by the latest list-type reply. parseOptions, parseHotGoods, parseGoods
     * and parseFavorites each replace it with a new list, so a later reply does not change a list
     * already handed to the callback.
     */
    List<Object> items;
    @Override
    public void onResult(int callbackType, String content) {
        AppUtils.logError("onSuccess = callback = "+callbackType);
        // The cases mirror the type numbers the request methods pass to post: 1 message code, 2
        // login, 4 goods, 5 options, 6 hot goods, 7 add favorite, 8 favorites, 9 remove favorites,
        // 10 version. Any other type falls through to default and no callback fires.
        switch (callbackType){
            case 1:
                parseMessageCode(content);
                break;
            case 2:
                parseLogin(content);
                break;
            case 4:
                parseGoods(content);
                break;
            case 5:
                parseOptions(content);
                break;
            case 6:
                parseHotGoods(content);
                break;
            case 7:
                parseAddFavorite(content);
                break;
            case 8:
                parseFavorites(content);
                break;
            case 9:
                parseRemoveFavorites(content);
                break;
            case 10:
                parseVersion(content);
                break;
            default:
                ;
        }
    }

    @Override
    public void onFailed(int callbackType,String exceptionText) {
        AppUtils.logError("onFailed = callback = "+callbackType+"；exceptionText"+exceptionText);
        // Forwards the failure with no list or data and result code -1. The type is whatever the
        // caller passed, which is -200 both for JsonPoster failures and for JSON errors caught in
        // the parse methods.
        if(callback!=null){
            callback.onResult(callbackType,null,null,-1,exceptionText);
        }
    }
    public void requestMessageCode(String mobile){
        JSONObject params = buildMessageCodeParams(mobile);
        if(client!=null){
            // Posted without a token; type 1 routes the reply to parseMessageCode.
            client.post("/MessageCode",params,1,null);
        }
    }

    public void requestLogin(String username,String messageCode){
        JSONObject params = buildLoginParams(username,messageCode);
        if(client!=null){
            // Posted without a token; type 2 routes the reply to parseLogin, which stores the
            // token that later favorite requests send.
            client.post("/Login",params,2,null);
        }
    }
    public void requestOptions(int optionId,int platformId){
        JSONObject params = buildOptionParams(optionId,platformId);
        if(client!=null){
            client.post("/Option",params,5,null);
        }
    }
    public void requestHotGoods(){
        JSONObject params = buildHotGoodsParams();
        if(client!=null){
            client.post("/HotGoods",params,6,null);
        }
    }
    /**
     * Sends the two sort fields OrderBySoldCount and OrderByPrice as well. Both overloads use type
     * 4, so both replies go through parseGoods.
     */
    public void requestGoods(String title,String categoryName,String optionName,int platformId, int pageNum, int pageSize,String optionBySoldCount,String optionByPrice){
        JSONObject params = buildGoodsParams(title,categoryName,optionName,platformId,pageNum,pageSize,optionBySoldCount,optionByPrice);
        if(client!=null){
            client.post("/Goods",params,4,null);
        }
    }
    public void requestGoods(String title,String categoryName,String optionName,int platformId, int pageNum, int pageSize){
        JSONObject params = buildGoodsParams(title,categoryName,optionName,platformId,pageNum,pageSize);
        if(client!=null){
            client.post("/Goods",params,4,null);
        }
    }
    public void requestAddFavorite(String userId,String goodsPromotionId){
        JSONObject params = buildAddFavoriteParams(userId,goodsPromotionId);
        if(client!=null){
            // Sends AppUtils.token as a bearer token. While it is still null, JsonPoster omits the
            // Authorization header.
            client.post("/AddFavorite",params,7, AppUtils.token);
        }
    }
    /**
     * The page size is fixed at 10 by buildFavoriteParams; pageNumber only selects the page.
     */
    public void requestFavorites(String userId,int pageNumber){
        JSONObject params = buildFavoriteParams(userId,pageNumber);
        if(client!=null){
            client.post("/Favorite",params,8, AppUtils.token);
        }
    }
    /**
     * ids must not be null, because buildRemoveFavoriteParams loops over it before entering its
     * try block.
     */
    public void requestRemoveFavorites(String userId,int[] ids){
        JSONObject params = buildRemoveFavoriteParams(userId,ids);
        if(client!=null){
            client.post("/RemoveFavorite",params,9, AppUtils.token);
        }
    }
    public void requestVersion(){
        JSONObject params = buildVersionParams();
        if(client!=null){
            client.post("/Version",params,10, null);
        }
    }
    /**
     * Null or empty content ends the method without a callback, so the caller gets no result at
     * all for that request. Message is read only for a nonzero Code and stays empty on success.
     */
    private void parseMessageCode(String content) {
        try {
            if(null!=content&&!content.equals("")){
                JSONObject jsonObject = new JSONObject(content);
                int Code = AppUtils.getJsonInt(jsonObject, "Code");
                String message = "";
                if(Code!=0){
                    message = AppUtils.getJsonString(jsonObject,"Message");
                }
                if(callback!=null){
                    callback.onResult(1,null,null,Code,message);
                }
                AppUtils.logError("Code =" + Code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body or a missing key is reported with type -200, not type 1. A listener
            // that matches on type 1 alone will not see it.
            onFailed(-200, e.toString());
        }
    }
    private void parseLogin(String content) {
        try {
            if(null!=content&&!content.equals("")){
                JSONObject jsonObject = new JSONObject(content);
                int Code = AppUtils.getJsonInt(jsonObject, "Code");
                String message = "";
                if(Code == 0){
                    // Data must be an object. If it is missing, getJSONObject throws and the catch
                    // reports -200 before any AppUtils field is changed.
                    JSONObject jsonChild = jsonObject.getJSONObject("Data");
                    // The static AppUtils fields are set first because buildAddFavoriteParams and
                    // buildRemoveFavoriteParams read AppUtils.userId and the favorite requests
                    // send AppUtils.token.
                    AppUtils.token = AppUtils.getJsonString(jsonChild,"Token");
                    AppUtils.username = AppUtils.getJsonString(jsonChild,"Mobile");
                    AppUtils.userId = AppUtils.getJsonString(jsonChild,"UserId");

                    // Each of the three values is then also written out through
                    // AppUtils.saveToPrefs with the app context.
                    AppUtils.saveToPrefs(context, "token", "token", AppUtils.token);
                    AppUtils.saveToPrefs(context, "username", "username",AppUtils.username);
                    AppUtils.saveToPrefs(context, "userid", "userid",AppUtils.userId);
                }else{
                    message = AppUtils.getJsonString(jsonObject,"Message");
                }
                if(callback!=null){
                    callback.onResult(2,null,null,Code,message);
                }
                AppUtils.logError("Code =" + Code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(-200, e.toString());
        }
    }
    private void parseOptions(String content) {
        try {
            // items is reset before the content check, so a null reply leaves the field as an
            // empty list even though no callback fires.
            items = new ArrayList<>();
            if(null!=content&&!content.equals("")){
                JSONObject jsonObject = new JSONObject(content);
                int Code = AppUtils.getJsonInt(jsonObject, "Code");
                String message = "";
                if(Code == 0){
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    int arraySize = jsonArray.length();
                    AppUtils.logError("size = "+arraySize);
                    // A fixed category with id "0" is put first. On success the list therefore
                    // holds Data's length plus one, so three options in Data give four entries.
                    Category category0 = new Category();
                    category0.id = "0";
                    category0.name = "推荐";
                    items.add(category0);
                    for (int i = 0; i < arraySize; i++) {
                        JSONObject jsonChild = (JSONObject) jsonArray.get(i);
                        Category category = new Category();
                        category.id = AppUtils.getJsonString(jsonChild, "OptionId");
                        category.name = AppUtils.getJsonString(jsonChild, "OptionName");
                        AppUtils.logError("类目名称 =" + category.name + "; Id = " + category.id);
                        items.add(category);
                    }
                }else{
                    message = AppUtils.getJsonString(jsonObject,"Message");
                }
                if(callback!=null){
                    // On a nonzero Code the list passed is empty, not null, and Message is filled.
                    callback.onResult(5,items,null,Code,message);
                }
                AppUtils.logError("Code =" + Code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(-200, e.toString());
        }
    }
    private void parseHotGoods(String content) {
        try {
            items = new ArrayList<>();
            if(null!=content&&!content.equals("")){
                JSONObject jsonObject = new JSONObject(content);
                int Code = AppUtils.getJsonInt(jsonObject, "Code");
                String message = "";
                // Here Data is the product array itself, unlike the goods reply, which nests the
                // array under Items.
                if(Code == 0){
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    int arraySize = jsonArray.length();
                    AppUtils.logError("size = "+arraySize);
                    // Each array element is cast to JSONObject and mapped field by field onto a
                    // new Product.
                    for (int i = 0; i < arraySize; i++) {
                        JSONObject jsonChild = (JSONObject) jsonArray.get(i);
                        Product product = new Product();
                        product.name = AppUtils.getJsonString(jsonChild, "GoodsName");
                        product.id = AppUtils.getJsonString(jsonChild, "GoodsId");
                        product.promotionId = AppUtils.getJsonString(jsonChild, "GoodsPromotionId");
                        product.url = AppUtils.getJsonString(jsonChild, "Url");
                        product.thumbnailUrl = AppUtils.getJsonString(jsonChild, "GoodsThumbnailUrl");
                        product.minGroupPrice = AppUtils.getJsonString(jsonChild,"MinGroupPrice");
                        product.price = AppUtils.getJsonString(jsonChild,"Price");
                        product.couponDiscount = AppUtils.getJsonString(jsonChild,"CouponDiscount");
                        product.salesTip = AppUtils.getJsonString(jsonChild,"SalesTip");
                        // Every parsed product starts unselected.
                        product.selected = false;
                        AppUtils.logError("商品名称 =" + product.name + "; Id = " + product.id);
                        items.add(product);
                    }
                }else{
                    message = AppUtils.getJsonString(jsonObject,"Message");
                }
                if(callback!=null){
                    callback.onResult(6,items,null,Code,message);
                }
                AppUtils.logError("Code =" + Code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(-200, e.toString());
        }
    }
    private void parseGoods(String content) {
        try {
            items = new ArrayList<>();
            if(null!=content&&!content.equals("")){
                JSONObject jsonObject = new JSONObject(content);
                int Code = AppUtils.getJsonInt(jsonObject, "Code");
                String message = "";
                // pageInfo stays null unless Code is 0, so callers must check it before reading
                // the paging fields.
                PageInfo pageInfo = null;
                if(Code == 0){
                    // Paging numbers and the Items array both sit inside the Data object.
                    JSONObject jsonData = jsonObject.getJSONObject("Data");
                    pageInfo = new PageInfo();
                    pageInfo.currentPage = AppUtils.getJsonInt(jsonData,"CurrentPage");
                    pageInfo.totalPages = AppUtils.getJsonInt(jsonData,"TotalPages");
                    pageInfo.totalItems = AppUtils.getJsonInt(jsonData,"TotalItems");
                    pageInfo.itemsPerPage = AppUtils.getJsonInt(jsonData,"ItemsPerPage");
                    JSONArray jsonArray = jsonData.getJSONArray("Items");
                    int arraySize = jsonArray.length();
                    AppUtils.logError("size = "+arraySize);
                    for (int i = 0; i < arraySize; i++) {
                        JSONObject jsonChild = (JSONObject) jsonArray.get(i);
                        Product product = new Product();
                        product.name = AppUtils.getJsonString(jsonChild, "GoodsName");
                        product.id = AppUtils.getJsonString(jsonChild, "GoodsId");
                        product.promotionId = AppUtils.getJsonString(jsonChild, "GoodsPromotionId");
                        product.url = AppUtils.getJsonString(jsonChild, "Url");
                        product.thumbnailUrl = AppUtils.getJsonString(jsonChild, "GoodsThumbnailUrl");
                        product.minGroupPrice = AppUtils.getJsonString(jsonChild,"MinGroupPrice");
                        product.price = AppUtils.getJsonString(jsonChild,"Price");
                        product.couponDiscount = AppUtils.getJsonString(jsonChild,"CouponDiscount");
                        product.salesTip = AppUtils.getJsonString(jsonChild,"SalesTip");
                        product.selected = false;
                        AppUtils.logError("商品购买链接 =" + product.url +"; 商品图片 = "+ product.thumbnailUrl);
                        AppUtils.logError("商品名称 =" + product.name + "; Id = " + product.id);
                        items.add(product);
                    }
                }else{
                    message = AppUtils.getJsonString(jsonObject,"Message");
                }
                if(callback!=null){
                    // The PageInfo goes in the data slot next to the product list.
                    callback.onResult(4,items,pageInfo,Code,message);
                }
                AppUtils.logError("Code =" + Code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(-200, e.toString());
        }
    }
    /**
     * Same pattern as parseMessageCode: no list or data, only Code and a message that is filled on
     * failure.
     */
    private void parseAddFavorite(String content) {
        try {
            if(null!=content&&!content.equals("")){
                JSONObject jsonObject = new JSONObject(content);
                int Code = AppUtils.getJsonInt(jsonObject, "Code");
                String message = "";
                if(Code!=0){
                    message = AppUtils.getJsonString(jsonObject,"Message");
                }
                if(callback!=null){
                    callback.onResult(7,null,null,Code,message);
                }
                AppUtils.logError("Code =" + Code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(-200, e.toString());
        }
    }
    private void parseFavorites(String content) {
        try {
            items = new ArrayList<>();
            if(null!=content&&!content.equals("")){
                JSONObject jsonObject = new JSONObject(content);
                int Code = AppUtils.getJsonInt(jsonObject, "Code");
                String message = "";
                if(Code == 0){
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    int arraySize = jsonArray.length();
                    AppUtils.logError("size = "+arraySize);
                    for (int i = 0; i < arraySize; i++) {
                        JSONObject jsonChild = (JSONObject) jsonArray.get(i);
                        // Favorites are built as CollectItem but filled from the same keys as
                        // Product, and each one starts unselected.
                        CollectItem product = new CollectItem();
                        product.name = AppUtils.getJsonString(jsonChild, "GoodsName");
                        product.id = AppUtils.getJsonString(jsonChild, "GoodsId");
                        product.promotionId = AppUtils.getJsonString(jsonChild, "GoodsPromotionId");
                        product.url = AppUtils.getJsonString(jsonChild, "Url");
                        product.thumbnailUrl = AppUtils.getJsonString(jsonChild, "GoodsThumbnailUrl");
                        product.minGroupPrice = AppUtils.getJsonString(jsonChild,"MinGroupPrice");
                        product.price = AppUtils.getJsonString(jsonChild,"Price");
                        product.couponDiscount = AppUtils.getJsonString(jsonChild,"CouponDiscount");
                        product.salesTip = AppUtils.getJsonString(jsonChild,"SalesTip");
                        product.selected = false;
                        AppUtils.logError("商品购买链接 =" + product.url +"; 商品图片 = "+ product.thumbnailUrl);
                        AppUtils.logError("商品名称 =" + product.name + "; Id = " + product.id);
                        items.add(product);
                    }
                }
                // Unlike the other parsers, this one reads Message whatever the Code is, so a
                // successful reply also passes its message along.
                message = AppUtils.getJsonString(jsonObject,"Message");
                if(callback!=null){
                    callback.onResult(8,items,null,Code,message);
                }
                AppUtils.logError("Code =" + Code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(-200, e.toString());
        }
    }
    /**
     * Same pattern as parseAddFavorite, reported under type 9.
     */
    private void parseRemoveFavorites(String content) {
        try {
            if(null!=content&&!content.equals("")){
                JSONObject jsonObject = new JSONObject(content);
                int Code = AppUtils.getJsonInt(jsonObject, "Code");
                String message = "";
                if(Code!=0){
                    message = AppUtils.getJsonString(jsonObject,"Message");
                }
                if(callback!=null){
                    callback.onResult(9,null,null,Code,message);
                }
                AppUtils.logError("Code =" + Code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(-200, e.toString());
        }
    }
    private void parseVersion(String content) {
        try {
            if(null!=content&&!content.equals("")){
                JSONObject jsonObject = new JSONObject(content);
                int Code = AppUtils.getJsonInt(jsonObject, "Code");
                String message = "";
                // versionInfo stays null unless Code is 0. It is passed in the data slot with a
                // null list.
                VersionInfo versionInfo = null;
                if(Code == 0){
                    JSONObject jsonChild = jsonObject.getJSONObject("Data");
                    versionInfo = new VersionInfo();
                    versionInfo.versionCode = AppUtils.getJsonString(jsonChild,"VersionCode");
                    versionInfo.versionName = AppUtils.getJsonString(jsonChild,"VersionName");
                    versionInfo.appUrl = AppUtils.getJsonString(jsonChild,"AppUrl");
                }else{
                    message = AppUtils.getJsonString(jsonObject,"Message");
                }
                if(callback!=null){
                    callback.onResult(10,null,versionInfo,Code,message);
                }
                AppUtils.logError("Code =" + Code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(-200, e.toString());
        }
    }


    /**
     * Builds the body for a message-code request, with CodeType 1, channel 3 and a signed
     * timestamp.
     */
    JSONObject buildMessageCodeParams(String mobile) {
        JSONObject params = new JSONObject();
        try {
            long timestamp = System.currentTimeMillis();
            params.put("Mobile", mobile);
            params.put("CodeType", 1);
            params.put("ChannelId", 3);
            params.put("TimeStamp", timestamp);
            // Sign is the MD5 of the channel id 3, the timestamp and the API key joined with no
            // separators. For example, timestamp 123 gives the input "3123" followed by the key.
            // The same timestamp value goes into TimeStamp and the sign, so the two match.
            params.put("Sign", AppUtils.md5(new StringBuffer().append(3).append(timestamp).append(AppUtils.getApiKey()).toString()));
        } catch (JSONException e) {
            // A JSONException is only printed here, as in every builder. The partly filled object
            // is still returned and posted.
            e.printStackTrace();
        }
        return params;
    }
    /**
     * The login body carries only the mobile number, the message code and channel 3, with no
     * timestamp or sign.
     */
    JSONObject buildLoginParams(String username,String messageCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("Mobile", username);
            params.put("MessageCode", messageCode);
            params.put("ChannelId", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    /**
     * ParentOptionId names the parent whose options are listed. It carries no channel id.
     */
    JSONObject buildOptionParams(int optionId,int platformId) {
        JSONObject params = new JSONObject();
        try {
            params.put("ParentOptionId", optionId);
            params.put("PlatformId", platformId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    JSONObject buildHotGoodsParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("ChannelId", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    /**
     * This overload sends no sort keys.
     */
    JSONObject buildGoodsParams(String title,String categoryName,String optionName,int platformId, int page, int pageSize) {
        JSONObject params = new JSONObject();
        try {
            params.put("KeyWord", title);
            params.put("CategoryName", categoryName);
            params.put("OptionName", optionName);
            params.put("PlatformId", platformId);
            params.put("PageIndex", page);
            params.put("PageSize", pageSize);
            params.put("ChannelId",3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    /**
     * Same keys as the six-argument overload plus the two sort keys. A null argument leaves its
     * key out, since JSONObject.put with a null value removes the name.
     */
    JSONObject buildGoodsParams(String title,String categoryName,String optionName,int platformId, int page, int pageSize,String optionBySoldCount,String optionByPrice) {
        JSONObject params = new JSONObject();
        try {
            params.put("KeyWord", title);
            params.put("CategoryName", categoryName);
            params.put("OptionName", optionName);
            params.put("PlatformId", platformId);
            params.put("PageIndex", page);
            params.put("PageSize", pageSize);
            params.put("ChannelId",3);
            params.put("OrderBySoldCount",optionBySoldCount);
            params.put("OrderByPrice",optionByPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The body's UserId comes from the argument.
     */
    JSONObject buildAddFavoriteParams(String userId,String goodsPromotionId) {
        JSONObject params = new JSONObject();
        try {
            long timestamp = System.currentTimeMillis();
            params.put("UserId", userId);
            params.put("GoodsPromotionId", goodsPromotionId);
            params.put("ChannelId", 3);
            params.put("TimeStamp", timestamp);
            StringBuffer sb = new StringBuffer();
            sb.append(3);
            sb.append(timestamp);
            // The sign input is 3, the timestamp, AppUtils.userId and then the API key. The stored
            // user id is used here, not the userId argument.
            sb.append(AppUtils.userId);
            sb.append(AppUtils.getApiKey());
            params.put("Sign", AppUtils.md5(sb.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    /**
     * PageIndex is the caller's page number, and PageSize is always 10.
     */
    JSONObject buildFavoriteParams(String userId,int pageNumber) {
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", userId);
            params.put("PageIndex", pageNumber);
            params.put("PageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    JSONObject buildRemoveFavoriteParams(String userId,int[] promotionGoodsIds) {
        JSONObject params = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The ids are copied as plain numbers. An empty array sends an empty PromotionGoodsIds
        // list.
        for(int id:promotionGoodsIds){
            jsonArray.put(id);
        }
        try {
            long timestamp = System.currentTimeMillis();
            params.put("UserId", userId);
            params.put("PromotionGoodsIds", jsonArray);
            params.put("ChannelId", 3);
            params.put("TimeStamp", timestamp);
            StringBuffer sb = new StringBuffer();
            sb.append(3);
            sb.append(timestamp);
            // The sign is built as in buildAddFavoriteParams, again from the stored
            // AppUtils.userId. The ids themselves are not part of it.
            sb.append(AppUtils.userId);
            sb.append(AppUtils.getApiKey());
            params.put("Sign", AppUtils.md5(sb.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    JSONObject buildVersionParams() {
        JSONObject params = new JSONObject();
        try {
            // VersionCode is always sent as the string "1", together with channel 3.
            params.put("VersionCode", "1");
            params.put("ChannelId", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

}
