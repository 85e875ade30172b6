/*
 * Builds every server address once, when the class is first initialized, by appending a fixed path
 * to BASE_URL; no method runs afterwards, so the strings never change during a run. Paths fall
 * under three roots: zauth/ for request endpoints, zapi/ for media downloads and pages/ for .html
 * pages. Because BASE_URL comes from a runtime call, none of these fields is a compile-time
 * constant, so other classes read them from here instead of inlining copies. All fields are
 * immutable Strings.
 */
package common.http.api.config;

/**
 * Server addresses, one constant per endpoint. BASE_URL is read once from the system property
 * zyzk.server (default http://localhost:8089/) and ends with "/". JSON endpoints lie under
 * zauth/, which HttpExecutor turns into zapi/ when nobody is signed in; image, voice and QR
 * code downloads lie under zapi/, web pages under pages/.
 */
public final class ApiUrls {

    /**
     * System.getProperty uses the default only when zyzk.server is absent; a property set to an
     * empty string turns every field into a relative path such as zauth/login. The value must end
     * with a slash: if it ended in :9000, LOGIN_URL would read :9000zauth/login. The property has
     * to be set before this class is first touched, because later changes are never read. BASE_URL
     * must stay declared first, since a forward reference to it by simple name would not compile.
     */
    public static final String BASE_URL = System.getProperty("zyzk.server", "http://localhost:8089/");

    // Encryption keys
    public static final String AES_KEY_URL = BASE_URL + "zauth/aes/key";
    /**
     * Each zauth constant appends its own name to BASE_URL, lower-cased, with underscores turned
     * into slashes and the word URL dropped, so CODE_PUB_KEY_URL becomes zauth/code/pub/key;
     * following the same rule for new endpoints keeps names and paths matchable by eye.
     */
    public static final String CODE_PUB_KEY_URL = BASE_URL + "zauth/code/pub/key";
    public static final String PRIVATE_KEY_URL = BASE_URL + "zauth/private/key";
    /**
     * PUB_KEY_URL (zauth/pub/key) and CODE_PUB_KEY_URL (zauth/code/pub/key) are separate paths,
     * and neither string is a prefix of the other.
     */
    public static final String PUB_KEY_URL = BASE_URL + "zauth/pub/key";

    // Account: sign-in, codes, profile, app version
    public static final String ABOUT_INFO = BASE_URL + "zauth/about/info";
    /**
     * Every account path sits directly under zauth/; URL_PWD_RESET shows that the naming rule also
     * holds when URL leads the name, giving zauth/pwd/reset.
     */
    public static final String CHANGE_PWD_URL = BASE_URL + "zauth/change/pwd";
    public static final String CHANGE_SIGN_URL = BASE_URL + "zauth/change/sign";
    public static final String CHANGE_USERNAME_URL = BASE_URL + "zauth/change/username";
    public static final String CODE_CHECK_URL = BASE_URL + "zauth/code/check";
    public static final String CODE_LOGIN_URL = BASE_URL + "zauth/code/login";
    public static final String FEEDBACK_URL = BASE_URL + "zauth/feedback";
    public static final String FUNCTION_INTRODUCE = BASE_URL + "zauth/function/introduce";
    public static final String GET_CODE_URL = BASE_URL + "zauth/get/code";
    /**
     * CODE_LOGIN_URL and WX_LOGIN_URL are separate paths, zauth/code/login and zauth/wx/login, not
     * query variants of this one.
     */
    public static final String LOGIN_URL = BASE_URL + "zauth/login";
    public static final String MOBILE_CHANGE_URL = BASE_URL + "zauth/mobile/change";
    public static final String REGIST_URL = BASE_URL + "zauth/regist";
    /**
     * UPDATE_CHECK_URL, UPDATE_CID, UPDATE_RECORD_LIST_URL and the home group's UPDATE_LIST_URL
     * are four distinct paths that only share the zauth/update/ prefix.
     */
    public static final String UPDATE_CHECK_URL = BASE_URL + "zauth/update/check";
    public static final String UPDATE_CID = BASE_URL + "zauth/update/cid";
    public static final String UPDATE_RECORD_LIST_URL = BASE_URL + "zauth/update/record/list";
    public static final String UPLOAD_AVATAR_URL = BASE_URL + "zauth/upload/avatar";
    public static final String URL_PWD_RESET = BASE_URL + "zauth/pwd/reset";
    public static final String USER_INFO_URL = BASE_URL + "zauth/user/info";
    public static final String USER_MOBILE_EXIST = BASE_URL + "zauth/user/mobile/exist";
    public static final String USER_STARTUP = BASE_URL + "zauth/user/startup";
    public static final String WX_LOGIN_URL = BASE_URL + "zauth/wx/login";
    public static final String WX_OPENID_URL = BASE_URL + "zauth/wx/openid";
    public static final String XY_URL = BASE_URL + "zauth/xy";

    // Image, voice and QR code downloads (callers append the query)
    public static final String IMAGE_URL = BASE_URL + "zapi/image";
    /**
     * IMAGE_URL and this one end with no ? or trailing slash, so anything appended must bring its
     * own separator; appending id=5 directly would yield zapi/qrcodeid=5.
     */
    public static final String QRCODE_URL = BASE_URL + "zapi/qrcode";
    /**
     * Already ends in ?id=, so the id is appended bare: id 42 gives zapi/voice?id=42. Nothing here
     * percent-encodes it, so an id containing & or spaces would change the query.
     */
    public static final String VOICE_DOWNLOAD_URL = BASE_URL + "zapi/voice?id=";

    // Web pages shown in WebViewActivity or shared as links
    public static final String USER_AGREEMENT_URL = BASE_URL + "pages/user/agreement.html";
    /**
     * Page addresses end in .html and live under pages/, outside the zauth/ and zapi/ roots; the
     * word PAGE is also dropped from names like DECLARE_PAGE and ITEM_PAGE_URL, which map to
     * pages/declare.html and pages/item.html.
     */
    public static final String DECLARE_PAGE = BASE_URL + "pages/declare.html";
    public static final String CONTACT_PAGE = BASE_URL + "pages/contact.html";
    public static final String SHARE_URL = BASE_URL + "pages/share.html";
    public static final String INVITE_URL = BASE_URL + "pages/invite.html";
    /**
     * SHARE_URL, SHARE_INVITE_URL and INVITE_URL are three separate pages: pages/share.html,
     * pages/share/invite.html and pages/invite.html.
     */
    public static final String SHARE_INVITE_URL = BASE_URL + "pages/share/invite.html";
    public static final String CASHBACK_URL = BASE_URL + "pages/cashback.html";
    public static final String EARN_URL = BASE_URL + "pages/earn.html";
    public static final String ITEM_PAGE_URL = BASE_URL + "pages/item.html";
    public static final String USER_HOME_PAGE = BASE_URL + "pages/user/home.html";
    /**
     * The knowledge-area share pages follow pages/<area>/share.html, one per area; for example,
     * FANGJI_SHARE_URL is pages/fangji/share.html and GUJI_SHARE_PAGE is pages/guji/share.html.
     */
    public static final String DISEASE_SHARE_URL = BASE_URL + "pages/disease/share.html";
    public static final String ZZ_SHARE_URL = BASE_URL + "pages/zz/share.html";
    public static final String YIAN_SHARE_URL = BASE_URL + "pages/yian/share.html";
    public static final String FANGJI_SHARE_URL = BASE_URL + "pages/fangji/share.html";
    public static final String PIANFANG_SHARE = BASE_URL + "pages/pianfang/share.html";
    public static final String JINGLUO_SHARE_URL = BASE_URL + "pages/jingluo/share.html";
    public static final String GUJI_SHARE_PAGE = BASE_URL + "pages/guji/share.html";

    // Home, articles, search words, shelf
    public static final String AIXQ_LIST_URL = BASE_URL + "zauth/aixq/list";
    /**
     * URL_LIKE_LIST resolves to zauth/like/list; SEARCH_RESULT_COUNT_URL in this group and
     * YIAN_SEARCH_COUNT_URL in the cases group are different paths despite similar names.
     */
    public static final String ARTICLE_LIST_URL = BASE_URL + "zauth/article/list";
    public static final String BAOKU_LIST_URL = BASE_URL + "zauth/baoku/list";
    public static final String CATEGORY_URL = BASE_URL + "zauth/category";
    public static final String HISTORY_WORD_LIST_URL = BASE_URL + "zauth/history/word/list";
    public static final String HOT_WORD_LIST_URL = BASE_URL + "zauth/hot/word/list";
    public static final String MAIN_URL = BASE_URL + "zauth/main";
    public static final String RECOMMEND_URL = BASE_URL + "zauth/recommend";
    public static final String SEARCH_RESULT_COUNT_URL = BASE_URL + "zauth/search/result/count";
    public static final String SHELF_LIST_URL = BASE_URL + "zauth/shelf/list";
    public static final String TIP_LIST_URL = BASE_URL + "zauth/tip/list";
    public static final String TOPIC_AD_LIST_URL = BASE_URL + "zauth/topic/ad/list";
    public static final String TOPIC_OPERATION_URL = BASE_URL + "zauth/topic/operation";
    /**
     * TOP_MAIN_URL (zauth/top/main) and MAIN_URL (zauth/main) are separate endpoints, and
     * MAIN_URL's string is not a prefix of this one.
     */
    public static final String TOP_MAIN_URL = BASE_URL + "zauth/top/main";
    public static final String UPDATE_LIST_URL = BASE_URL + "zauth/update/list";
    public static final String URL_LIKE_LIST = BASE_URL + "zauth/like/list";
    public static final String XFXA_LIST_URL = BASE_URL + "zauth/xfxa/list";

    // Knowledge areas: herbs
    public static final String ZHONGYAO_DETAIL_URL = BASE_URL + "zauth/zhongyao/detail";
    /**
     * Herb paths share the zauth/zhongyao/ prefix except ZY_CATEGORY_URL, which sits at
     * zauth/zy/category; the three ZHONGYAO_MORE_ constants insert a more/ segment before their
     * final words.
     */
    public static final String ZHONGYAO_LIST_URL = BASE_URL + "zauth/zhongyao/list";
    public static final String ZHONGYAO_MORE_CATEGORY_URL = BASE_URL + "zauth/zhongyao/more/category";
    public static final String ZHONGYAO_MORE_EFFECT_LIST_URL = BASE_URL + "zauth/zhongyao/more/effect/list";
    public static final String ZHONGYAO_MORE_ITEM_URL = BASE_URL + "zauth/zhongyao/more/item";
    public static final String ZHONGYAO_SEARCH_URL = BASE_URL + "zauth/zhongyao/search";
    public static final String ZY_CATEGORY_URL = BASE_URL + "zauth/zy/category";

    // Knowledge areas: formulas and folk recipes
    public static final String FANGJI_CATEGORY_DETAIL_URL = BASE_URL + "zauth/fangji/category/detail";
    /**
     * FANGJI_CATEGORY_URL's string is a prefix of FANGJI_CATEGORY_DETAIL_URL's, and
     * URL_FANGJI_JYF's is a prefix of FANGJI_JYF_DETAIL_URL's, so telling them apart needs an
     * equality check; String.startsWith would match both.
     */
    public static final String FANGJI_CATEGORY_URL = BASE_URL + "zauth/fangji/category";
    public static final String FANGJI_DETAIL_URL = BASE_URL + "zauth/fangji/detail";
    public static final String PIANFANG_CATEGORY_DETAIL_URL = BASE_URL + "zauth/pianfang/category/detail";
    public static final String PIANFANG_CATEGORY_URL = BASE_URL + "zauth/pianfang/category";
    public static final String PIANFANG_DETAIL = BASE_URL + "zauth/pianfang/detail";
    public static final String PIANFANG_LIST = BASE_URL + "zauth/pianfang/list";
    /**
     * PIANFANG_DETAIL and PIANFANG_LIST lack the _URL suffix but still follow the rule, mapping to
     * zauth/pianfang/detail and zauth/pianfang/list.
     */
    public static final String PIANFANG_SEARCH_URL = BASE_URL + "zauth/pianfang/search";
    public static final String URL_FANGJI_JYF = BASE_URL + "zauth/fangji/jyf";
    public static final String URL_FANGJI_RECOMMEND = BASE_URL + "zauth/fangji/recommend";
    public static final String URL_FANGJI_SEARCH = BASE_URL + "zauth/fangji/search";
    public static final String FANGJI_JYF_DETAIL_URL = BASE_URL + "zauth/fangji/jyf/detail";

    // Knowledge areas: diseases and symptoms
    public static final String BUWEI_LIST_URL = BASE_URL + "zauth/buwei/list";
    /**
     * DISEASE_LETTER_LIST_BY_BODY_PART and LETTER_LIST_BY_BODY_PART_URL differ only by the leading
     * disease/ segment, as do the two BY_DEPARTMENT constants; swapping one for the other still
     * gives a well-formed but different path.
     */
    public static final String DISEASE_DETAIL_URL = BASE_URL + "zauth/disease/detail";
    public static final String DISEASE_LETTER_LIST = BASE_URL + "zauth/disease/letter/list";
    public static final String DISEASE_LETTER_LIST_BY_BODY_PART = BASE_URL + "zauth/disease/letter/list/by/body/part";
    public static final String DISEASE_LETTER_LIST_BY_DEPARTMENT = BASE_URL + "zauth/disease/letter/list/by/department";
    public static final String KESHI_LIST_URL = BASE_URL + "zauth/keshi/list";
    public static final String LETTER_LIST_BY_BODY_PART_URL = BASE_URL + "zauth/letter/list/by/body/part";
    public static final String LETTER_LIST_BY_DEPARTMENT_URL = BASE_URL + "zauth/letter/list/by/department";
    public static final String ZZ_DETAIL_URL = BASE_URL + "zauth/zz/detail";
    /**
     * This path, zauth/letter/list, is a prefix of both LETTER_LIST_BY_ constants above, and
     * DISEASE_LETTER_LIST is a prefix of its two BY_ variants.
     */
    public static final String LETTER_LIST_URL = BASE_URL + "zauth/letter/list";

    // Knowledge areas: cases
    public static final String CJB_URL = BASE_URL + "zauth/cjb";
    /**
     * YIAN_SEARCH_URL is a prefix of YIAN_SEARCH_COUNT_URL; the three YIAN_JB_ constants share
     * zauth/yian/jb/, while CJB_URL stands alone at zauth/cjb.
     */
    public static final String YIAN_DETAIL_URL = BASE_URL + "zauth/yian/detail";
    public static final String YIAN_JB_CATEGORY_URL = BASE_URL + "zauth/yian/jb/category";
    public static final String YIAN_JB_DETAIL_URL = BASE_URL + "zauth/yian/jb/detail";
    public static final String YIAN_JB_DOC_URL = BASE_URL + "zauth/yian/jb/doc";
    public static final String YIAN_SEARCH_COUNT_URL = BASE_URL + "zauth/yian/search/count";
    public static final String YIAN_SEARCH_URL = BASE_URL + "zauth/yian/search";

    // Knowledge areas: meridians
    public static final String JINGLUO_DETAIL_URL = BASE_URL + "zauth/jingluo/detail";
    public static final String JINGLUO_LIST_URL = BASE_URL + "zauth/jingluo/list";
    public static final String JINGLUO_STBW_LIST_URL = BASE_URL + "zauth/jingluo/stbw/list";
    public static final String JINGLUO_STBW_SELECT_URL = BASE_URL + "zauth/jingluo/stbw/select";
    /**
     * Each _ALT_URL constant is its plain list path plus /alt, for example
     * zauth/jingluo/wsx/list/alt, so the plain path string is a prefix of the alternative one.
     */
    public static final String JINGLUO_WSX_LIST_ALT_URL = BASE_URL + "zauth/jingluo/wsx/list/alt";
    public static final String JINGLUO_WSX_LIST_URL = BASE_URL + "zauth/jingluo/wsx/list";
    public static final String JINGLUO_WSX_SELECT_URL = BASE_URL + "zauth/jingluo/wsx/select";
    public static final String JINGLUO_WX_LIST_ALT_URL = BASE_URL + "zauth/jingluo/wx/list/alt";
    public static final String JINGLUO_WX_LIST_URL = BASE_URL + "zauth/jingluo/wx/list";

    // Knowledge areas: ancient books
    public static final String GUJI_CONTENT = BASE_URL + "zauth/guji/content";
    /**
     * GUJI_NEXT_CODE and GUJI_PREVIOUS_CODE are separate paths, zauth/guji/next/code and
     * zauth/guji/previous/code, differing only in their middle word.
     */
    public static final String GUJI_DETAIL = BASE_URL + "zauth/guji/detail";
    public static final String GUJI_MULU = BASE_URL + "zauth/guji/mulu";
    public static final String GUJI_NEXT_CODE = BASE_URL + "zauth/guji/next/code";
    public static final String GUJI_PREVIOUS_CODE = BASE_URL + "zauth/guji/previous/code";
    public static final String GUJI_READER_SEARCH = BASE_URL + "zauth/guji/reader/search";
    public static final String GUJI_SEARCH_URL = BASE_URL + "zauth/guji/search";
    /**
     * Has no guji/ segment: it extends the home group's CATEGORY_URL to zauth/category/detail, so
     * CATEGORY_URL's string is a prefix of this one.
     */
    public static final String CATEGORY_DETAIL_URL = BASE_URL + "zauth/category/detail";

    // Favourites, shares, purchases, VIP
    public static final String BUY_DETAIL_LIST_URL = BASE_URL + "zauth/buy/detail/list";
    /**
     * BUY_LIST_URL is not a prefix of BUY_DETAIL_LIST_URL (buy/list against buy/detail/list); the
     * SHOUCANG_ add, cancel, list and status paths all sit under zauth/shoucang/.
     */
    public static final String BUY_LIST_URL = BASE_URL + "zauth/buy/list";
    public static final String SHARE_ADD_URL = BASE_URL + "zauth/share/add";
    public static final String SHOUCANG_ADD_URL = BASE_URL + "zauth/shoucang/add";
    public static final String SHOUCANG_CANCEL_URL = BASE_URL + "zauth/shoucang/cancel";
    public static final String SHOUCANG_LIST_URL = BASE_URL + "zauth/shoucang/list";
    public static final String SHOUCANG_STATUS_URL = BASE_URL + "zauth/shoucang/status";
    /**
     * VIP_PAGE_URL is a zauth/ endpoint, zauth/vip/page, not an .html page under pages/.
     */
    public static final String VIP_PAGE_URL = BASE_URL + "zauth/vip/page";
    public static final String VIP_PRICE_LIST_URL = BASE_URL + "zauth/vip/price/list";
    public static final String ZHEKOU_COUNT_URL = BASE_URL + "zauth/zhekou/count";

    // Pay, wallet, coupons
    public static final String BILL_LIST_URL = BASE_URL + "zauth/bill/list";
    /**
     * PAY_URL (zauth/pay) is a prefix of PAY_CONFIG_URL and of the chat group's PAY_TIMEOUT_URL,
     * so identifying it needs an exact comparison.
     */
    public static final String CASH_OUT_LIST_URL = BASE_URL + "zauth/cash/out/list";
    public static final String CASH_OUT_SUBMIT_URL = BASE_URL + "zauth/cash/out/submit";
    public static final String CASH_REWARD_LIST_URL = BASE_URL + "zauth/cash/reward/list";
    /**
     * COUPONS_COUNT_URL uses coupons/ while the other coupon constants use coupon/; the paths
     * follow the names exactly, so each must be kept as written.
     */
    public static final String COUPONS_COUNT_URL = BASE_URL + "zauth/coupons/count";
    public static final String COUPON_LIST_URL = BASE_URL + "zauth/coupon/list";
    public static final String COUPON_RULE_URL = BASE_URL + "zauth/coupon/rule";
    public static final String COUPON_SHARE_URL = BASE_URL + "zauth/coupon/share";
    public static final String COUPON_USE_URL = BASE_URL + "zauth/coupon/use";
    public static final String FREE_ACCESS_URL = BASE_URL + "zauth/free/access";
    public static final String ORDER_CREATE_URL = BASE_URL + "zauth/order/create";
    public static final String ORDER_DETAIL_URL = BASE_URL + "zauth/order/detail";
    public static final String PAYTYPE_LIST = BASE_URL + "zauth/paytype/list";
    public static final String PAY_CONFIG_URL = BASE_URL + "zauth/pay/config";
    public static final String PAY_URL = BASE_URL + "zauth/pay";
    public static final String WALLET_MAIN_URL = BASE_URL + "zauth/wallet/main";
    /**
     * Resolves to zauth/weixin/pay/config, separate from PAY_CONFIG_URL's zauth/pay/config.
     */
    public static final String WEIXIN_PAY_CONFIG = BASE_URL + "zauth/weixin/pay/config";
    public static final String ZHEKOU_COUPON_LIST_URL = BASE_URL + "zauth/zhekou/coupon/list";

    // Rewards: treasure hunt, coins, diamonds
    public static final String WABAO_RECOMMEND_LIST_URL = BASE_URL + "zauth/wabao/recommend/list";
    /**
     * ZIZUAN_CASH_OUT_URL is a prefix of ZIZUAN_CASH_OUT_LIST_URL; both differ from the pay
     * group's cash/out/ paths by the leading zizuan/ segment.
     */
    public static final String WABAO_RENWU_COMPLETE = BASE_URL + "zauth/wabao/renwu/complete";
    public static final String WABAO_TASK_DETAIL_URL = BASE_URL + "zauth/wabao/task/detail";
    public static final String WABAO_TOTAL_SCORE_URL = BASE_URL + "zauth/wabao/total/score";
    public static final String YUANBAO_FENPEI_LIST_URL = BASE_URL + "zauth/yuanbao/fenpei/list";
    public static final String YUANBAO_SHOUQU_URL = BASE_URL + "zauth/yuanbao/shouqu";
    public static final String YUANQI_INTRO_URL = BASE_URL + "zauth/yuanqi/intro";
    public static final String YUANQI_RECORD_LIST_URL = BASE_URL + "zauth/yuanqi/record/list";
    public static final String ZIZUAN_CASH_OUT_LIST_URL = BASE_URL + "zauth/zizuan/cash/out/list";
    public static final String ZIZUAN_CASH_OUT_URL = BASE_URL + "zauth/zizuan/cash/out";
    public static final String ZIZUAN_CONSUME_LIST_URL = BASE_URL + "zauth/zizuan/consume/list";
    public static final String ZIZUAN_INTRO_URL = BASE_URL + "zauth/zizuan/intro";
    public static final String ZIZUAN_RECORD_LIST_URL = BASE_URL + "zauth/zizuan/record/list";

    // Question bank
    public static final String CHAPTER_LIST_URL = BASE_URL + "zauth/chapter/list";
    /**
     * The same final words recur under different prefixes, e.g. question/list under cuoti/, mryl/,
     * qzmk/kaoshi/, qzmk/lianxi/, shoucang/ and sjzt/, so the prefix is the only thing separating
     * those addresses.
     */
    public static final String CUOTI_ANSWER_VERSION_LIST_URL = BASE_URL + "zauth/cuoti/answer/version/list";
    public static final String CUOTI_CHAPTER_LIST_URL = BASE_URL + "zauth/cuoti/chapter/list";
    public static final String CUOTI_KEMU_LIST_URL = BASE_URL + "zauth/cuoti/kemu/list";
    public static final String CUOTI_KIND_LIST_URL = BASE_URL + "zauth/cuoti/kind/list";
    public static final String CUOTI_QUESTION_LIST_URL = BASE_URL + "zauth/cuoti/question/list";
    public static final String DATI_BAOGAO_URL = BASE_URL + "zauth/dati/baogao";
    public static final String KAOSHI_KIND_SELECT = BASE_URL + "zauth/kaoshi/kind/select";
    public static final String KEMU_LIST_URL = BASE_URL + "zauth/kemu/list";
    public static final String MRYL_ANSWER_URL = BASE_URL + "zauth/mryl/answer";
    public static final String MRYL_CHAPTER_LIST = BASE_URL + "zauth/mryl/chapter/list";
    public static final String MRYL_QINGKONG_URL = BASE_URL + "zauth/mryl/qingkong";
    public static final String MRYL_QUESTION_LIST_URL = BASE_URL + "zauth/mryl/question/list";
    /**
     * QINGKONG_URL, MRYL_QINGKONG_URL and QZMK_QINGKONG_URL are three different paths that end in
     * the same word.
     */
    public static final String QINGKONG_URL = BASE_URL + "zauth/qingkong";
    public static final String QUESTION_LIST_URL = BASE_URL + "zauth/question/list";
    public static final String QZMK_KAOSHI_CUOTI_QUESTION_LIST_URL = BASE_URL + "zauth/qzmk/kaoshi/cuoti/question/list";
    public static final String QZMK_KAOSHI_QUESTION_LIST_URL = BASE_URL + "zauth/qzmk/kaoshi/question/list";
    public static final String QZMK_KAOSHI_SUBMIT_URL = BASE_URL + "zauth/qzmk/kaoshi/submit";
    public static final String QZMK_LIANXI_ANSWER_URL = BASE_URL + "zauth/qzmk/lianxi/answer";
    public static final String QZMK_LIANXI_QUESTION_LIST_URL = BASE_URL + "zauth/qzmk/lianxi/question/list";
    public static final String QZMK_LIST_URL = BASE_URL + "zauth/qzmk/list";
    public static final String QZMK_QINGKONG_URL = BASE_URL + "zauth/qzmk/qingkong";
    public static final String SHOUCANG_CHAPTER_LIST_URL = BASE_URL + "zauth/shoucang/chapter/list";
    public static final String SHOUCANG_CUOTI_QUESTION_LIST_URL = BASE_URL + "zauth/shoucang/cuoti/question/list";
    public static final String SHOUCANG_KEMU_LIST_URL = BASE_URL + "zauth/shoucang/kemu/list";
    public static final String SHOUCANG_QUESTION_LIST_URL = BASE_URL + "zauth/shoucang/question/list";
    public static final String SJZT_ANSWER_URL = BASE_URL + "zauth/sjzt/answer";
    public static final String SJZT_CREATE_URL = BASE_URL + "zauth/sjzt/create";
    public static final String SJZT_CUOTI_CHAPTER_LIST_URL = BASE_URL + "zauth/sjzt/cuoti/chapter/list";
    public static final String SJZT_CUOTI_QUESTION_LIST_URL = BASE_URL + "zauth/sjzt/cuoti/question/list";
    public static final String SJZT_HISTORY_CHAPTER_LIST_URL = BASE_URL + "zauth/sjzt/history/chapter/list";
    public static final String SJZT_QUESTION_LIST_URL = BASE_URL + "zauth/sjzt/question/list";
    public static final String SJZT_SHOUCANG_QUESTION_LIST_URL = BASE_URL + "zauth/sjzt/shoucang/question/list";
    public static final String TIKU_ANSWER_URL = BASE_URL + "zauth/tiku/answer";
    public static final String TIKU_FREE_COUNT = BASE_URL + "zauth/tiku/free/count";
    public static final String TIKU_KIND_NEW_LIST = BASE_URL + "zauth/tiku/kind/new/list";
    /**
     * TIKU_KIND_NEW_LIST is a prefix of this path, which appends /sub.
     */
    public static final String TIKU_KIND_NEW_LIST_SUB = BASE_URL + "zauth/tiku/kind/new/list/sub";
    public static final String TIKU_KIND_SAVE = BASE_URL + "zauth/tiku/kind/save";
    public static final String TIKU_SUB_LIST_URL = BASE_URL + "zauth/tiku/sub/list";
    public static final String TIKU_TOTAL_COUNT = BASE_URL + "zauth/tiku/total/count";
    public static final String ZHENTI_KEMU_URL = BASE_URL + "zauth/zhenti/kemu";

    // Smart prescribing
    public static final String ZHKF_DEPARTMENT_CATEGORY_URL = BASE_URL + "zauth/zhkf/department/category";
    /**
     * All eight paths start with zauth/zhkf/, and each ZHKF_ZHENGZHUANG_ constant adds
     * zhengzhuang/ before its final words.
     */
    public static final String ZHKF_DEPARTMENT_DETAIL_URL = BASE_URL + "zauth/zhkf/department/detail";
    public static final String ZHKF_DISEASE_SELECT_LIST = BASE_URL + "zauth/zhkf/disease/select/list";
    public static final String ZHKF_RESULT_DETAIL_URL = BASE_URL + "zauth/zhkf/result/detail";
    public static final String ZHKF_ZHENGZHUANG_ADVISE = BASE_URL + "zauth/zhkf/zhengzhuang/advise";
    public static final String ZHKF_ZHENGZHUANG_DETAIL = BASE_URL + "zauth/zhkf/zhengzhuang/detail";
    public static final String ZHKF_ZHENGZHUANG_KIND = BASE_URL + "zauth/zhkf/zhengzhuang/kind";
    public static final String ZHKF_ZHENGZHUANG_RESULT_LIST = BASE_URL + "zauth/zhkf/zhengzhuang/result/list";

    // Visit: doctors and sign-up
    public static final String ADD_SHAKE_POINT_URL = BASE_URL + "zauth/add/shake/point";
    /**
     * ADD_SHAKE_POINT_URL, DEL_SHAKE_POINT_URL and UPDATE_SHAKE_POINT_URL put the verb first and
     * then shake/point, unlike SHAKE_POINT_LIST_URL, which ends in list.
     */
    public static final String DEL_SHAKE_POINT_URL = BASE_URL + "zauth/del/shake/point";
    public static final String DEPARTMENT_LIST = BASE_URL + "zauth/department/list";
    public static final String DESC_INTRO = BASE_URL + "zauth/desc/intro";
    public static final String DISEASE_LIST_URL = BASE_URL + "zauth/disease/list";
    public static final String DOCTOR_LIST_URL = BASE_URL + "zauth/doctor/list";
    public static final String DOCTOR_PAY_URL = BASE_URL + "zauth/doctor/pay";
    public static final String DOCTOR_ZX_PAY_URL = BASE_URL + "zauth/doctor/zx/pay";
    public static final String DOC_POSITION_URL = BASE_URL + "zauth/doc/position";
    public static final String DOC_SEARCH_HOT_URL = BASE_URL + "zauth/doc/search/hot";
    public static final String DOC_SEARCH_RESULT_URL = BASE_URL + "zauth/doc/search/result";
    public static final String DOC_SEARCH_SUGGEST_URL = BASE_URL + "zauth/doc/search/suggest";
    public static final String FAMOUS_DOC_ALL_LIST_URL = BASE_URL + "zauth/famous/doc/all/list";
    public static final String FAMOUS_DOC_HEADER_LIST_URL = BASE_URL + "zauth/famous/doc/header/list";
    public static final String FAMOUS_DOC_RECOMMEND_LIST_URL = BASE_URL + "zauth/famous/doc/recommend/list";
    public static final String HEALTH_INFO_SAVE_URL = BASE_URL + "zauth/health/info/save";
    public static final String HOSPITAL_LIST_URL = BASE_URL + "zauth/hospital/list";
    public static final String ID_TYPE_LIST_URL = BASE_URL + "zauth/id/type/list";
    public static final String LHABIT_LIST_URL = BASE_URL + "zauth/lhabit/list";
    /**
     * The LIST_VERIFY_ and SAVE_VERIFY_ constants end in the digits 1, 3 and 4, giving paths such
     * as zauth/list/verify/3 and zauth/save/verify/3.
     */
    public static final String LIST_VERIFY_1_URL = BASE_URL + "zauth/list/verify/1";
    public static final String LIST_VERIFY_3_URL = BASE_URL + "zauth/list/verify/3";
    public static final String LIST_VERIFY_4_URL = BASE_URL + "zauth/list/verify/4";
    public static final String MY_SERVICE_DETAIL = BASE_URL + "zauth/my/service/detail";
    public static final String PATIENT_REGISTER_URL = BASE_URL + "zauth/patient/register";
    public static final String PROCESS_LIST_URL = BASE_URL + "zauth/process/list";
    public static final String REPORT_ITEM_URL = BASE_URL + "zauth/report/item";
    /**
     * This path, zauth/report, is a prefix of REPORT_ITEM_URL's zauth/report/item.
     */
    public static final String REPORT_URL = BASE_URL + "zauth/report";
    public static final String SAVE_VERIFY_1_URL = BASE_URL + "zauth/save/verify/1";
    public static final String SAVE_VERIFY_3_URL = BASE_URL + "zauth/save/verify/3";
    public static final String SAVE_VERIFY_4_URL = BASE_URL + "zauth/save/verify/4";
    public static final String SF_UPLOAD_URL = BASE_URL + "zauth/sf/upload";
    public static final String SHAKE_POINT_LIST_URL = BASE_URL + "zauth/shake/point/list";
    public static final String TW_SERVICE_CLOSE = BASE_URL + "zauth/tw/service/close";
    /**
     * TW_SERVICE_OPEN and TW_SERVICE_CLOSE differ only in their last segment.
     */
    public static final String TW_SERVICE_OPEN = BASE_URL + "zauth/tw/service/open";
    public static final String UPDATE_SHAKE_POINT_URL = BASE_URL + "zauth/update/shake/point";
    public static final String URL_DOC_INFO = BASE_URL + "zauth/doc/info";
    public static final String DOCTOR_REGISTER_URL = BASE_URL + "zauth/doctor/register";

    // Visit: patients and case records
    public static final String ADD_PATIENT_SUBMIT_URL = BASE_URL + "zauth/add/patient/submit";
    /**
     * PATIENT_LIST_URL, PATIENT_CASE_LIST_URL and PATIENT_DOCTOR_LIST share zauth/patient/ but
     * differ in their remaining words; CASE_LIST_URL, without the patient/ segment, is yet another
     * path.
     */
    public static final String BI_FILE_SAVE_URL = BASE_URL + "zauth/bi/file/save";
    public static final String BL_DETAIL_URL = BASE_URL + "zauth/bl/detail";
    public static final String BL_LIST = BASE_URL + "zauth/bl/list";
    public static final String BL_PHOTO_SAVE_URL = BASE_URL + "zauth/bl/photo/save";
    public static final String CASE_ADD_URL = BASE_URL + "zauth/case/add";
    public static final String CASE_DELETE_URL = BASE_URL + "zauth/case/delete";
    public static final String CASE_DETAIL_URL = BASE_URL + "zauth/case/detail";
    public static final String CASE_LIST_URL = BASE_URL + "zauth/case/list";
    public static final String P2P_START_URL = BASE_URL + "zauth/p2p/start";
    public static final String PATIENT_ADD_DOC_URL = BASE_URL + "zauth/patient/add/doc";
    public static final String PATIENT_CASE_LIST_URL = BASE_URL + "zauth/patient/case/list";
    public static final String PATIENT_DETAIL_URL = BASE_URL + "zauth/patient/detail";
    public static final String PATIENT_DOCTOR_LIST = BASE_URL + "zauth/patient/doctor/list";
    public static final String PATIENT_LIST_URL = BASE_URL + "zauth/patient/list";
    public static final String PATIENT_SEARCH_URL = BASE_URL + "zauth/patient/search";
    public static final String SS_IMAGE_LIST_URL = BASE_URL + "zauth/ss/image/list";
    public static final String SS_IMAGE_SUBMIT_URL = BASE_URL + "zauth/ss/image/submit";
    /**
     * The SS_VOICE_ delete, list and upload paths sit under zauth/ss/voice/, next to the SS_IMAGE_
     * paths under zauth/ss/image/.
     */
    public static final String SS_VOICE_DELETE_URL = BASE_URL + "zauth/ss/voice/delete";
    public static final String SS_VOICE_LIST_URL = BASE_URL + "zauth/ss/voice/list";
    public static final String SS_VOICE_UPLOAD_URL = BASE_URL + "zauth/ss/voice/upload";
    public static final String STAR_MARK_URL = BASE_URL + "zauth/star/mark";
    public static final String STAR_UNMARK_URL = BASE_URL + "zauth/star/unmark";
    public static final String UPDATE_PATIENT_DISEASE_URL = BASE_URL + "zauth/update/patient/disease";
    /**
     * URL_PATIENT_SHARE and URL_PATIENT_UNSHARE, like STAR_MARK_URL and STAR_UNMARK_URL, are
     * paired paths whose last words differ, so neither string is a prefix of its partner.
     */
    public static final String URL_PATIENT_SHARE = BASE_URL + "zauth/patient/share";
    public static final String URL_PATIENT_UNSHARE = BASE_URL + "zauth/patient/unshare";

    // Visit: plans and prescriptions
    public static final String FYJK_LIST_URL = BASE_URL + "zauth/fyjk/list";
    /**
     * YF_RECOMMEND_URL is a prefix of YF_RECOMMEND_HEADER_URL, and YF_SEARCH_URL of
     * YF_SEARCH_SUGGEST_URL; the four FY list constants differ only in their first segment.
     */
    public static final String FYJS_LIST_URL = BASE_URL + "zauth/fyjs/list";
    public static final String FYSJ_LIST_URL = BASE_URL + "zauth/fysj/list";
    public static final String FYSM_LIST_URL = BASE_URL + "zauth/fysm/list";
    public static final String MAI_EDIT_URL = BASE_URL + "zauth/mai/edit";
    public static final String PLAN_SUBMIT_URL = BASE_URL + "zauth/plan/submit";
    /**
     * Maps to zauth/history/list, which is distinct from HISTORY_WORD_LIST_URL's
     * zauth/history/word/list in the home group.
     */
    public static final String URL_HISTORY_LIST = BASE_URL + "zauth/history/list";
    public static final String URL_HISTORY_PLAN = BASE_URL + "zauth/history/plan";
    public static final String URL_ORDER_PLAN_SUBMIT = BASE_URL + "zauth/order/plan/submit";
    public static final String URL_PLAN_DETAIL = BASE_URL + "zauth/plan/detail";
    public static final String YF_FILTER_URL = BASE_URL + "zauth/yf/filter";
    public static final String YF_ITEM_LIST = BASE_URL + "zauth/yf/item/list";
    public static final String YF_ITEM_SEARCH_URL = BASE_URL + "zauth/yf/item/search";
    public static final String YF_PHOTO_LIST_URL = BASE_URL + "zauth/yf/photo/list";
    public static final String YF_PHOTO_SAVE_URL = BASE_URL + "zauth/yf/photo/save";
    public static final String YF_RECOMMEND_HEADER_URL = BASE_URL + "zauth/yf/recommend/header";
    public static final String YF_RECOMMEND_URL = BASE_URL + "zauth/yf/recommend";
    public static final String YF_SEARCH_SUGGEST_URL = BASE_URL + "zauth/yf/search/suggest";
    public static final String YF_SEARCH_URL = BASE_URL + "zauth/yf/search";
    public static final String YF_SUBMIT_URL = BASE_URL + "zauth/yf/submit";

    // Visit: questionnaire steps and tongue photos
    public static final String COATING_TYPE_ADD_URL = BASE_URL + "zauth/coating/type/add";
    /**
     * QUE5_IMG_LIST_URL spells que5 while QUES5_SAVE_URL spells ques5, and the QUES6 and QUES7
     * list paths use image where QUE5 uses img; each path is exactly as spelled in its name, so
     * the spellings must be kept.
     */
    public static final String FACE_IMG_LIST_URL = BASE_URL + "zauth/face/img/list";
    public static final String FACE_IMG_SAVE_URL = BASE_URL + "zauth/face/img/save";
    public static final String PULSE_GET_URL = BASE_URL + "zauth/pulse/get";
    public static final String PULSE_SAVE_URL = BASE_URL + "zauth/pulse/save";
    public static final String QUE5_IMG_LIST_URL = BASE_URL + "zauth/que5/img/list";
    public static final String QUES5_SAVE_URL = BASE_URL + "zauth/ques5/save";
    public static final String QUES6_IMAGE_LIST_URL = BASE_URL + "zauth/ques6/image/list";
    public static final String QUES6_SAVE_URL = BASE_URL + "zauth/ques6/save";
    public static final String QUES7_IMAGE_LIST_URL = BASE_URL + "zauth/ques7/image/list";
    public static final String QUES7_SAVE_URL = BASE_URL + "zauth/ques7/save";
    public static final String QUES_DELETE_URL = BASE_URL + "zauth/ques/delete";
    public static final String QUES_SEND_URL = BASE_URL + "zauth/ques/send";
    public static final String REGISTRATION_ANSWER_URL = BASE_URL + "zauth/registration/answer";
    public static final String SECOND_IMG_LIST_URL = BASE_URL + "zauth/second/img/list";
    public static final String SHE_ADD_INVITE_URL = BASE_URL + "zauth/she/add/invite";
    /**
     * SHE_ADD_URL is a prefix of SHE_ADD_INVITE_URL; SHE_SELECT_LIST1_URL and SHE_SELECT_LIST2_URL
     * end in list1 and list2, with no slash before the digit.
     */
    public static final String SHE_ADD_URL = BASE_URL + "zauth/she/add";
    public static final String SHE_IMG_LIST_URL = BASE_URL + "zauth/she/img/list";
    public static final String SHE_MARK_GET_URL = BASE_URL + "zauth/she/mark/get";
    public static final String SHE_PHOTO_SAVE_URL = BASE_URL + "zauth/she/photo/save";
    public static final String SHE_SELECT_LIST1_URL = BASE_URL + "zauth/she/select/list1";
    public static final String SHE_SELECT_LIST2_URL = BASE_URL + "zauth/she/select/list2";
    public static final String SHE_SUBMIT_URL = BASE_URL + "zauth/she/submit";
    public static final String THIRD_IMG_LIST_URL = BASE_URL + "zauth/third/img/list";
    public static final String TONGUE_TYPE_ADD_URL = BASE_URL + "zauth/tongue/type/add";
    public static final String VISIT_DETAIL_URL = BASE_URL + "zauth/visit/detail";
    public static final String VISIT_PIC_UPLOAD_URL = BASE_URL + "zauth/visit/pic/upload";
    public static final String ZHUSU_GET_URL = BASE_URL + "zauth/zhusu/get";
    public static final String ZHUSU_SAVE_URL = BASE_URL + "zauth/zhusu/save";

    // Visit: registration
    public static final String DISEASE_SELECT_URL = BASE_URL + "zauth/disease/select";
    /**
     * Names starting with GET_ keep get/ at the front of their paths, e.g.
     * zauth/get/registration/intro, while REGISTRATION_GET_URL puts get last:
     * zauth/registration/get.
     */
    public static final String GET_DIS_TIME_LIST_URL = BASE_URL + "zauth/get/dis/time/list";
    public static final String GET_NOTI_REGISTRATION_SYMPTOM_DETAIL = BASE_URL + "zauth/get/noti/registration/symptom/detail";
    public static final String GET_NOTI_REGISTRATION_VISIT_DETAIL = BASE_URL + "zauth/get/noti/registration/visit/detail";
    public static final String GET_REGISTRATION_FIRST_IMAGES = BASE_URL + "zauth/get/registration/first/images";
    public static final String GET_REGISTRATION_INTRO_URL = BASE_URL + "zauth/get/registration/intro";
    public static final String IMG_FIRST_UPLOAD_URL = BASE_URL + "zauth/img/first/upload";
    public static final String NOTI_REGISTRATION_CANCEL = BASE_URL + "zauth/noti/registration/cancel";
    public static final String NUM_CHECK_URL = BASE_URL + "zauth/num/check";
    public static final String REGISTRATION_CHECK_URL = BASE_URL + "zauth/registration/check";
    public static final String REGISTRATION_CREATE_URL = BASE_URL + "zauth/registration/create";
    public static final String REGISTRATION_FIRST_IMG_URL = BASE_URL + "zauth/registration/first/img";
    public static final String REGISTRATION_GET_URL = BASE_URL + "zauth/registration/get";
    /**
     * REGISTRATION_INFO_ADD_URL and REGISTRATION_INFO_UPDATE_URL share zauth/registration/info/;
     * REGISTRATION_PERSON_INFO_ADD inserts person/ and is a separate path.
     */
    public static final String REGISTRATION_INFO_ADD_URL = BASE_URL + "zauth/registration/info/add";
    public static final String REGISTRATION_INFO_UPDATE_URL = BASE_URL + "zauth/registration/info/update";
    public static final String REGISTRATION_PERSON_INFO_ADD = BASE_URL + "zauth/registration/person/info/add";
    public static final String REGISTRATION_RECORD_LIST = BASE_URL + "zauth/registration/record/list";
    public static final String REGISTRATION_SUBMIT_INTRO_URL = BASE_URL + "zauth/registration/submit/intro";
    public static final String REGISTRATION_SYMPTOM_ANSWER_URL = BASE_URL + "zauth/registration/symptom/answer";
    public static final String REGISTRATION_USER_CHECK_INTRO = BASE_URL + "zauth/registration/user/check/intro";
    public static final String SYMPTOM_DETAIL_LIST = BASE_URL + "zauth/symptom/detail/list";
    public static final String SYMPTOM_POSITION_LIST = BASE_URL + "zauth/symptom/position/list";
    public static final String URL_NOTIFICATION_REGISTRATION_LIST = BASE_URL + "zauth/notification/registration/list";

    // Visit: follow-up forms
    public static final String DOC_VISIT_ADD_URL = BASE_URL + "zauth/doc/visit/add";
    /**
     * DOC_VISIT_NOTI and DOC_VISIT_SMS_NOTI differ by the sms/ segment, and neither string is a
     * prefix of the other.
     */
    public static final String DOC_VISIT_DETAIL_URL = BASE_URL + "zauth/doc/visit/detail";
    public static final String DOC_VISIT_LIST_URL = BASE_URL + "zauth/doc/visit/list";
    public static final String DOC_VISIT_NOTI = BASE_URL + "zauth/doc/visit/noti";
    public static final String DOC_VISIT_SMS_NOTI = BASE_URL + "zauth/doc/visit/sms/noti";
    public static final String REQUEST_INFO_URL = BASE_URL + "zauth/request/info";
    /**
     * TYPE_VISIT_LIST_URL (zauth/type/visit/list) and VISIT_TYPE_LIST_URL (zauth/visit/type/list)
     * use the same words in a different order and are different paths.
     */
    public static final String TYPE_VISIT_LIST_URL = BASE_URL + "zauth/type/visit/list";
    public static final String VISIT_ANSWER_MEMBER_LIST = BASE_URL + "zauth/visit/answer/member/list";
    public static final String VISIT_ANSWER_STAT_URL = BASE_URL + "zauth/visit/answer/stat";
    /**
     * This path is a prefix of both VISIT_ANSWER_STAT_URL and VISIT_ANSWER_MEMBER_LIST.
     */
    public static final String VISIT_ANSWER_URL = BASE_URL + "zauth/visit/answer";
    public static final String VISIT_LIST = BASE_URL + "zauth/visit/list";
    public static final String VISIT_MEMBER_LIST = BASE_URL + "zauth/visit/member/list";
    public static final String VISIT_NEW_CHECK_LIST_URL = BASE_URL + "zauth/visit/new/check/list";
    public static final String VISIT_REMIND_MEMBER_LIST = BASE_URL + "zauth/visit/remind/member/list";
    public static final String VISIT_TIPS_CHECK_URL = BASE_URL + "zauth/visit/tips/check";
    public static final String VISIT_TIPS_CLOSE = BASE_URL + "zauth/visit/tips/close";
    public static final String VISIT_TIPS_CONTENT = BASE_URL + "zauth/visit/tips/content";
    public static final String VISIT_TYPE_LIST_URL = BASE_URL + "zauth/visit/type/list";

    // Visit: consultations and chat
    public static final String APPLY_REFUND_URL = BASE_URL + "zauth/apply/refund";
    /**
     * GROUPCHAT_INVITE_URL is a prefix of GROUPCHAT_INVITE_UPDATE_URL; PAY_TIMEOUT_URL extends the
     * pay group's PAY_URL path with /timeout.
     */
    public static final String CHAT_RATING_URL = BASE_URL + "zauth/chat/rating";
    public static final String CONTINUE_WAIT_URL = BASE_URL + "zauth/continue/wait";
    public static final String DOC_CHAT_LIST_URL = BASE_URL + "zauth/doc/chat/list";
    public static final String GROUPCHAT_DETAIL_URL = BASE_URL + "zauth/groupchat/detail";
    public static final String GROUPCHAT_INVITE_UPDATE_URL = BASE_URL + "zauth/groupchat/invite/update";
    public static final String GROUPCHAT_INVITE_URL = BASE_URL + "zauth/groupchat/invite";
    public static final String GROUPCHAT_LAUNCH_URL = BASE_URL + "zauth/groupchat/launch";
    public static final String MESSAGE_LIST_URL = BASE_URL + "zauth/message/list";
    public static final String SERVICE_LIST_URL = BASE_URL + "zauth/service/list";
    public static final String PAY_TIMEOUT_URL = BASE_URL + "zauth/pay/timeout";

    // Visit: essays
    public static final String DELETE_ESSAYS_URL = BASE_URL + "zauth/delete/essays";
    /**
     * ESSAYS_NEXT_URL and ESSAYS_PREVIOUS_URL differ only in their last segment; DELETE_ESSAYS_URL
     * puts the verb first, giving zauth/delete/essays, unlike ESSAYS_SAVE_URL's zauth/essays/save.
     */
    public static final String ESSAYS_DETAIL_URL = BASE_URL + "zauth/essays/detail";
    public static final String ESSAYS_LIST = BASE_URL + "zauth/essays/list";
    public static final String ESSAYS_NEXT_URL = BASE_URL + "zauth/essays/next";
    public static final String ESSAYS_PIC_STREAM = BASE_URL + "zauth/essays/pic/stream";
    public static final String ESSAYS_PREVIOUS_URL = BASE_URL + "zauth/essays/previous";
    public static final String ESSAYS_SAVE_URL = BASE_URL + "zauth/essays/save";
    public static final String ESSAYS_SEARCH = BASE_URL + "zauth/essays/search";
    public static final String ESSAYS_VOICE_SAVE_URL = BASE_URL + "zauth/essays/voice/save";
    /**
     * Grouped with the essays, but its path, zauth/weather/list, has no essays/ segment.
     */
    public static final String WEATHER_LIST_URL = BASE_URL + "zauth/weather/list";

    // Visit: topics, comments, notices
    public static final String ANNOUNCEMENT_CLOSE_URL = BASE_URL + "zauth/announcement/close";
    /**
     * ANNOUNCEMENT_URL is a prefix of ANNOUNCEMENT_CLOSE_URL; MY_SUB_TOPIC_LIST, at
     * zauth/my/sub/topic/list, is a different path from TOPIC_LIST_URL.
     */
    public static final String ANNOUNCEMENT_URL = BASE_URL + "zauth/announcement";
    public static final String COMMENT_ADD_URL = BASE_URL + "zauth/comment/add";
    public static final String COMMENT_LIST_URL = BASE_URL + "zauth/comment/list";
    public static final String GET_USER_NOTIFICATION = BASE_URL + "zauth/get/user/notification";
    public static final String MY_SUB_TOPIC_LIST = BASE_URL + "zauth/my/sub/topic/list";
    public static final String PRAISE_URL = BASE_URL + "zauth/praise";
    public static final String TOPIC_ADD_URL = BASE_URL + "zauth/topic/add";
    public static final String TOPIC_DETAIL_URL = BASE_URL + "zauth/topic/detail";
    public static final String TOPIC_LIST_URL = BASE_URL + "zauth/topic/list";
    public static final String UNREAD_COUNT_URL = BASE_URL + "zauth/unread/count";
    public static final String UPDATE_NOTIFICATION_STATUS = BASE_URL + "zauth/update/notification/status";

    // Visit: teams
    public static final String CHANGE_TEAM_URL = BASE_URL + "zauth/change/team";
    /**
     * TEAM_INVITE_AGREE_URL, TEAM_INVITE_LIST_URL and TEAM_INVITE_REJECT_URL share
     * zauth/team/invite/; TEAM_ADD_ADOC_URL maps to zauth/team/add/adoc exactly as spelled.
     */
    public static final String DOCTOR_TEAM_LIST = BASE_URL + "zauth/doctor/team/list";
    public static final String TEAM_ADD_ADOC_URL = BASE_URL + "zauth/team/add/adoc";
    public static final String TEAM_INFO_DETAIL_URL = BASE_URL + "zauth/team/info/detail";
    public static final String TEAM_INVITE_AGREE_URL = BASE_URL + "zauth/team/invite/agree";
    public static final String TEAM_INVITE_LIST_URL = BASE_URL + "zauth/team/invite/list";
    public static final String TEAM_INVITE_REJECT_URL = BASE_URL + "zauth/team/invite/reject";
    public static final String TEAM_MANAGE_LIST = BASE_URL + "zauth/team/manage/list";
    public static final String TEAM_MEMBER_LIST_URL = BASE_URL + "zauth/team/member/list";
}
