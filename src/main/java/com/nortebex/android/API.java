package com.nortebex.android;

import com.nortebex.android.model.Address;
import com.nortebex.android.model.AppVersion;
import com.nortebex.android.model.Brand;
import com.nortebex.android.model.BrandInfo;
import com.nortebex.android.model.CartResponse;
import com.nortebex.android.model.Category;
import com.nortebex.android.model.CategoryData;
import com.nortebex.android.model.CheckoutData;
import com.nortebex.android.model.DetailProduct;
import com.nortebex.android.model.Filter;
import com.nortebex.android.model.Order;
import com.nortebex.android.model.OrderStatus;
import com.nortebex.android.model.PaymentParam;
import com.nortebex.android.model.PaymentParam2;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.model.QAItem;
import com.nortebex.android.model.Region;
import com.nortebex.android.model.SearchCondition;
import com.nortebex.android.model.SearchResult;
import com.nortebex.android.model.ShowCase;
import com.nortebex.android.model.ShowCaseData;
import com.nortebex.android.model.TrackingEvent;
import com.nortebex.android.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;
import rx.Observable;

/**
 * The shop API, made by APIBuilder.create(). A SearchCondition travels as its JSON text in the
 * query parameter "condition"; null arguments are left out of the request. Pages start at 1.
 */
public interface API {

    // 账号

    /**
     * Sends a verification code to the phone or the e-mail address, whichever is not null.
     */
    @FormUrlEncoded
    @POST("/verify_codes")
    Observable<Boolean> getVerifyCode(@Field("phone") String phone, @Field("email") String email, @Field("purpose") String purpose);

    @FormUrlEncoded
    @POST("/users/sign_up")
    Observable<UserInfo> signUp(@Field("phone") String mobile, @Field("email") String email, @Field("password") String password, @Field("code") String code, @Field("device_id") String deviceId);

    /**
     * login is a phone number or an e-mail address.
     */
    @FormUrlEncoded
    @POST("/users/sign_in")
    Observable<UserInfo> signIn(@Field("login") String login, @Field("password") String password, @Field("device_id") String deviceId);

    /**
     * Joins the external account authId to the phone or e-mail address the code was sent to.
     */
    @FormUrlEncoded
    @POST("/users/oauth_sign_up")
    Observable<UserInfo> oauthSignUp(@Field("phone") String phone, @Field("email") String email, @Field("code") String code, @Field("auth_id") String authId, @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("/users/weibo_sign_in")
    Observable<UserInfo> weiboSignIn(@Field("token") String token, @Field("refresh_token") String refreshToken, @Field("expires_in") String expiresIn, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("/users/wechat_sign_in")
    Observable<UserInfo> wechatSignIn(@Field("code") String wxCode);

    @GET("/users/{id}")
    Observable<UserInfo> getUserProfile(@Path("id") String userId);

    /**
     * Sets a new password for the account of the phone or e-mail address the code was sent to.
     */
    @FormUrlEncoded
    @POST("/users/reset_password")
    Observable<Boolean> resetPassword(@Field("phone") String phone, @Field("email") String email, @Field("code") String code, @Field("password") String password);

    @FormUrlEncoded
    @POST("/users/profile")
    Observable<UserInfo> updateUserName(@Field("name") String name);

    @Multipart
    @POST("/users/avatar")
    Observable<UserInfo> uploadAvatar(@Part("avatar") TypedByteArray image);

    // 首页、品牌、分类

    @GET("/app_version")
    Observable<AppVersion> checkAppVersion();

    /**
     * type null (ShowCase.TYPE_ALL) lists every card type.
     */
    @GET("/showcases")
    Observable<ShowCaseData> showcases(@Query("type") String type, @Query("page") int page);

    @GET("/showcases/{type}/{id}")
    Observable<ShowCase> getShowcase(@Path("type") String cardType, @Path("id") String cardId);

    @GET("/showcases/Theme/{id}")
    Observable<ShowCase> getTopic(@Path("id") String id);

    @GET("/showcases/Post/{id}")
    Observable<ShowCase> getColumnArticle(@Path("id") String id);

    @GET("/showcases/Story/{id}")
    Observable<ShowCase> getBrandStory(@Path("id") String id);

    /**
     * The category groups of the category tab.
     */
    @GET("/categories")
    Observable<CategoryData> categoryList();

    @GET("/brands")
    Observable<ArrayList<Brand>> allBrands();

    @GET("/brands/recommend")
    Observable<ArrayList<Brand>> recommendBrands();

    @GET("/brands/{id}")
    Observable<BrandInfo> getBrandInfo(@Path("id") String brandId);

    /**
     * The categories holding the brand's products, each with those products.
     */
    @GET("/brands/{id}/categories")
    Observable<ArrayList<Category>> brandCategories(@Path("id") String brandId);

    @GET("/brands/{id}/products")
    Observable<ProductData> brandProducts(@Path("id") String brandId, @Query("page") int page);

    @GET("/brands/{id}/categories/{category_id}/products")
    Observable<ProductData> brandCategoryProducts(@Path("id") String brandId, @Path("category_id") String categoryId, @Query("page") int page);

    @GET("/categories/{id}/products")
    Observable<ProductData> categoryProducts(@Path("id") String categoryId, @Query("page") int page);

    // 商品、搜索

    /**
     * sort: default, hot, price or price_desc; it wins over the sort inside the condition.
     */
    @GET("/products")
    Observable<ProductData> getProducts(@Query("condition") SearchCondition condition, @Query("page") int page, @Query("sort") String sort);

    @GET("/products/discount")
    Observable<ProductData> discountProducts(@Query("page") int page);

    @GET("/products/{id}")
    Observable<DetailProduct> getProduct(@Path("id") String productId);

    /**
     * The filters (brands, colors, sizes) whose options the products matching the condition have.
     */
    @GET("/products/filters")
    Observable<ArrayList<Filter>> filterOptions(@Query("condition") SearchCondition condition);

    /**
     * The price marks between the lowest and the highest price of the products matching the
     * condition.
     */
    @GET("/products/prices")
    Observable<int[]> filterPrices(@Query("condition") SearchCondition condition);

    /**
     * The price marks over all products.
     */
    @GET("/products/prices")
    Observable<ArrayList<String>> filterPrices();

    /**
     * type: Product, Article (a column), Theme or Story, with the product's or the card's id.
     */
    @GET("/recommends/{type}/{id}")
    Observable<ProductData> recommendProducts(@Path("type") String type, @Path("id") String id);

    @GET("/search/hot_words")
    Observable<ArrayList<HashMap<String, String>>> searchHotWords();

    @GET("/search/hints")
    Observable<ArrayList<SearchResult>> searchHint(@Query("text") String text);

    @FormUrlEncoded
    @POST("/reports")
    Observable<Boolean> reportProduct(@Field("product_id") String productId);

    @FormUrlEncoded
    @POST("/reports")
    Observable<Boolean> reportCategory(@Field("category_id") String categoryId);

    // 喜欢

    /**
     * type: Product, or a card type (Theme, Post or Article, Wardrobe, SingleItem, Story).
     */
    @FormUrlEncoded
    @POST("/likes")
    Observable<Boolean> favorite(@Field("id") String id, @Field("type") String type);

    @DELETE("/likes")
    Observable<Boolean> unFavorite(@Query("id") String id, @Query("type") String type);

    @GET("/likes/products")
    Observable<ProductData> likeProductList(@Query("page") int page);

    @GET("/likes/showcases")
    Observable<ShowCaseData> likeShowcaseList(@Query("page") int page);

    // 购物车、地址、订单

    @GET("/cart")
    Observable<CartResponse> shoppingCartList();

    /**
     * Puts the product into the cart and answers what the whole cart would be ordered with.
     */
    @FormUrlEncoded
    @POST("/checkout")
    Observable<CheckoutData> checkout(@Field("product_id") String productId, @Field("quantity") int quantity, @Field("size") String size, @Field("color") String color);

    /**
     * What the whole cart would be ordered with.
     */
    @POST("/cart/checkout")
    Observable<CheckoutData> cartCheckout();

    @DELETE("/cart/{id}")
    Observable<Boolean> removeCartItem(@Path("id") String lineItemId);

    /**
     * Likes the item's product and takes the item out of the cart.
     */
    @POST("/cart/{id}/like")
    Observable<Boolean> moveCartItemToLikes(@Path("id") String lineItemId);

    @GET("/addresses")
    Observable<ArrayList<Address>> addressList();

    @POST("/addresses")
    Observable<Boolean> addNewAddress(@Body Address address);

    @PUT("/addresses/{id}")
    Observable<Boolean> updateAddress(@Path("id") String addressId, @Body Address address);

    @DELETE("/addresses/{id}")
    Observable<Boolean> deleteAddress(@Path("id") String addressId);

    @GET("/regions")
    Observable<ArrayList<Region>> regionList();

    /**
     * Turns the cart into an order shipped to the address.
     */
    @FormUrlEncoded
    @POST("/orders")
    Observable<Order> submitOrder(@Field("address_id") String addressId);

    @GET("/orders")
    Observable<ArrayList<Order>> orderList();

    @GET("/orders/{number}")
    Observable<Order> getOrder(@Path("number") String orderNumber);

    @DELETE("/orders/{number}")
    Observable<Boolean> deleteOrder(@Path("number") String orderNumber);

    /**
     * Synchronous: call it off the main thread.
     */
    @GET("/orders/{number}/status")
    OrderStatus getOrderStatus(@Path("number") String orderNumber);

    @GET("/orders/{number}/status")
    Observable<OrderStatus> getOrderStatus2(@Path("number") String orderNumber);

    /**
     * trackingId is the id of one of the order's line items.
     */
    @GET("/orders/{number}/tracking/{tracking_id}")
    Observable<ArrayList<TrackingEvent>> getOrderTracking(@Path("number") String orderNumber, @Path("tracking_id") String trackingId);

    /**
     * payType "mobile_wxpay": the parameters WeChat pay is called with.
     */
    @FormUrlEncoded
    @POST("/orders/{number}/prepay")
    Observable<PaymentParam> wechatPrePay(@Path("number") String orderNumber, @Field("pay_type") String payType);

    /**
     * payType "mobile_alipay": the order string Alipay is called with.
     */
    @FormUrlEncoded
    @POST("/orders/{number}/prepay")
    Observable<PaymentParam2> aliPrePay(@Path("number") String orderNumber, @Field("pay_type") String payType);

    // 其他

    @GET("/qas")
    Observable<ArrayList<QAItem>> getQAs();
}
