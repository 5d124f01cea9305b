/*
 * Models a response as a tree of serializable beans: data holds a HomeDataBean, which links ads,
 * an active entry, grouped brands, special cars, a skin config, hot series and bargain alert
 * fields. Every nested type is a non-static inner class, so each instance keeps a hidden reference
 * to its enclosing HomeBean, and serializing any of them also writes that HomeBean. Getters return
 * stored objects and lists directly rather than copies, so edits through them change this bean.
 * Values are kept as received; nothing here parses, validates or derives data.
 */
package cn.com.telvotix.beans;

import cn.com.telvotix.bargain.HotSeriesBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeBean extends BaseJsonBean implements Serializable {

    /**
     * Fixed stream version for HomeBean; changing it makes earlier serialized HomeBean data fail
     * to load with InvalidClassException. Each nested class carries its own value for the same
     * reason.
     */
    private static final long serialVersionUID = -8006168775054057979L;

    /**
     * Root of the payload; setData replaces the whole tree at once.
     */
    private HomeDataBean data;

    public HomeDataBean getData() {
        return data;
    }

    /**
     * Accepts null, after which getData returns null and every lookup into the tree must check for
     * it.
     */
    public void setData(HomeDataBean data) {
        this.data = data;
    }

    /**
     * Central payload node; nested beans and lists stay null if they are absent, while the
     * booleans default to false.
     */
    public class HomeDataBean implements Serializable {

        /**
         * Own stream version, checked separately when a HomeDataBean is deserialized.
         */
        private static final long serialVersionUID = -6999017721979924970L;

        private ActiveBean active;
        /**
         * Brands are grouped: each BrandListBean pairs a key with its own list, so one brand is
         * reached as getBrands().get(0).getList().get(2).
         */
        private ArrayList<BrandListBean> brands;
        /**
         * final_column points to a FinalColumn holding two text totals.
         */
        private FinalColumn final_column;
        /**
         * Declared as List rather than ArrayList, so the setter accepts any List; serializing
         * succeeds only if the supplied implementation is itself serializable, as ArrayList is.
         */
        private List<AdBean> ad_list;
        private boolean has_ask;
        /**
         * Also typed as List, with the same serialization condition as ad_list; fun_block_show is
         * a separate flag, and nothing here ties it to whether this list is empty.
         */
        private List<FunblockBean> fun_block;
        private boolean fun_block_show;
        /**
         * special_cars wraps the car list together with its status number rather than holding the
         * cars directly.
         */
        private SpecialCarBean special_cars;
        /**
         * skins holds a SkinBean whose config holds ColorBean and IconBean, so reading a color
         * takes getSkins().getConfig().getColors(), with a null possible at each step.
         */
        private SkinBean skins;
        /**
         * Serializing this list also requires each BargainStatusBean element to be serializable.
         */
        private ArrayList<BargainStatusBean> lists;
        /**
         * bargain_alert, has_bargain_alert and bargain_order_id are independent fields; nothing
         * here keeps the flag consistent with whether the text is set.
         */
        private String bargain_alert;
        private boolean has_bargain_alert;
        private String bargain_order_id;
        /**
         * hot_series and index_hot_series are separate lists of different element types: the first
         * uses HotSeriesBean from the bargain package, the second uses the IndexHotSeriesBean
         * defined below.
         */
        private ArrayList<HotSeriesBean> hot_series;
        private ArrayList<IndexHotSeriesBean> index_hot_series;

        public boolean isHas_bargain_alert() {
            return has_bargain_alert;
        }

        public void setHas_bargain_alert(boolean has_bargain_alert) {
            this.has_bargain_alert = has_bargain_alert;
        }

        public String getBargain_alert() {
            return bargain_alert;
        }

        public void setBargain_alert(String bargain_alert) {
            this.bargain_alert = bargain_alert;
        }

        public String getBargain_order_id() {
            return bargain_order_id;
        }

        public void setBargain_order_id(String bargain_order_id) {
            this.bargain_order_id = bargain_order_id;
        }

        /**
         * Returns the stored list itself, so adding or removing items through it changes this
         * bean.
         */
        public ArrayList<HotSeriesBean> getHot_series() {
            return hot_series;
        }

        public void setHot_series(ArrayList<HotSeriesBean> hot_series) {
            this.hot_series = hot_series;
        }

        public List<AdBean> getAd_list() {
            return ad_list;
        }

        public void setAd_list(List<AdBean> ad_list) {
            this.ad_list = ad_list;
        }

        public boolean isHas_ask() {
            return has_ask;
        }

        public void setHas_ask(boolean has_ask) {
            this.has_ask = has_ask;
        }

        public boolean isFun_block_show() {
            return fun_block_show;
        }

        public void setFun_block_show(boolean fun_block_show) {
            this.fun_block_show = fun_block_show;
        }

        public List<FunblockBean> getFun_block() {
            return fun_block;
        }

        public void setFun_block(List<FunblockBean> fun_block) {
            this.fun_block = fun_block;
        }

        public SpecialCarBean getSpecial_cars() {
            return special_cars;
        }

        public void setSpecial_cars(SpecialCarBean special_cars) {
            this.special_cars = special_cars;
        }

        public ArrayList<BrandListBean> getBrands() {
            return brands;
        }

        public void setBrands(ArrayList<BrandListBean> brands) {
            this.brands = brands;
        }

        public SkinBean getSkins() {
            return skins;
        }

        public void setSkins(SkinBean skins) {
            this.skins = skins;
        }

        public FinalColumn getFinal_column() {
            return final_column;
        }

        public void setFinal_column(FinalColumn final_column) {
            this.final_column = final_column;
        }

        public ActiveBean getActive() {
            return active;
        }

        public void setActive(ActiveBean active) {
            this.active = active;
        }

        public ArrayList<BargainStatusBean> getLists() {
            return lists;
        }

        /**
         * Stores the given list reference without copying, so later changes the caller makes to
         * that list show up here.
         */
        public void setLists(ArrayList<BargainStatusBean> lists) {
            this.lists = lists;
        }

        public ArrayList<IndexHotSeriesBean> getIndex_hot_series() {
            return index_hot_series;
        }

        public void setIndex_hot_series(ArrayList<IndexHotSeriesBean> index_hot_series) {
            this.index_hot_series = index_hot_series;
        }
    }

    /**
     * Has the same six fields as ActiveBean, yet is a distinct type; converting between the two
     * means copying each field.
     */
    public class AdBean implements Serializable {

        private static final long serialVersionUID = 217073670577711356L;
        private String content;
        private String img_url;
        /**
         * need_login and need_share default to false when never set.
         */
        private boolean need_login;
        private boolean need_share;
        /**
         * title, content, url and img_url are all plain strings; no URL validation happens here.
         */
        private String title;
        private String url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isNeed_login() {
            return need_login;
        }

        public void setNeed_login(boolean need_login) {
            this.need_login = need_login;
        }

        public boolean isNeed_share() {
            return need_share;
        }

        public void setNeed_share(boolean need_share) {
            this.need_share = need_share;
        }
    }

    /**
     * Skin settings: colors and icons are nested beans and archive is a plain string, and any of
     * them may be null.
     */
    public class ConfigBean implements Serializable {

        private static final long serialVersionUID = -4915427321077928079L;
        private ColorBean colors;
        private IconBean icons;
        private String archive;

        public ColorBean getColors() {
            return colors;
        }

        public void setColors(ColorBean colors) {
            this.colors = colors;
        }

        public IconBean getIcons() {
            return icons;
        }

        public void setIcons(IconBean icons) {
            this.icons = icons;
        }

        public String getArchive() {
            return archive;
        }

        public void setArchive(String archive) {
            this.archive = archive;
        }
    }

    /**
     * show and config are independent, so config may be filled while show is false, or be null
     * while show is true.
     */
    public class SkinBean implements Serializable {
        private static final long serialVersionUID = -3030606973515356692L;
        /**
         * config is a ConfigBean inner instance, so it also holds a reference to a HomeBean.
         */
        private ConfigBean config;
        private boolean show;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }
    }

    /**
     * One entry of SpecialCarBean.cars; the expiry fields are strings, so no date parsing or
     * comparison happens here.
     */
    public class CarBean implements Serializable {

        private static final long serialVersionUID = 1795748915943354542L;
        private String expired_at;
        private String expired_des;
        /**
         * dif_price is a double, so a value such as 0.1 is stored in binary floating point and may
         * not be exact when summed.
         */
        private double dif_price;
        private String full_name;
        private String id;
        private String img;
        private boolean droped;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }


        /**
         * Boolean getters use the is prefix, following JavaBeans naming for boolean properties.
         */
        public boolean isDroped() {
            return droped;
        }

        public void setDroped(boolean droped) {
            this.droped = droped;
        }

        public double getDif_price() {
            return dif_price;
        }

        public void setDif_price(double dif_price) {
            this.dif_price = dif_price;
        }

        public String getExpired_at() {
            return expired_at;
        }

        public void setExpired_at(String expired_at) {
            this.expired_at = expired_at;
        }

        public String getExpired_des() {
            return expired_des;
        }

        public void setExpired_des(String expired_des) {
            this.expired_des = expired_des;
        }

    }

    /**
     * Brand entry inside BrandListBean.list; sales_cnt and bargain_cnt are ints that default to 0.
     */
    public class BrandBean implements Serializable {

        private static final long serialVersionUID = -6460195114123561329L;

        /**
         * id is a string, so two ids match only when the text is equal, not by numeric value.
         */
        private String id;
        private String logo;
        private String name;
        private int sales_cnt;
        private int bargain_cnt;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSales_cnt() {
            return sales_cnt;
        }

        public void setSales_cnt(int sales_cnt) {
            this.sales_cnt = sales_cnt;
        }

        public int getBargain_cnt() {
            return bargain_cnt;
        }

        public void setBargain_cnt(int bargain_cnt) {
            this.bargain_cnt = bargain_cnt;
        }
    }

    /**
     * One entry of fun_block; type is free text, and nothing here restricts it to a fixed set of
     * values.
     */
    public class FunblockBean implements Serializable {

        private static final long serialVersionUID = -7265759778294887318L;
        private String type;
        private boolean open_out;
        private String to_url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isOpen_out() {
            return open_out;
        }

        public void setOpen_out(boolean open_out) {
            this.open_out = open_out;
        }

        public String getTo_url() {
            return to_url;
        }

        public void setTo_url(String to_url) {
            this.to_url = to_url;
        }
    }

    /**
     * The single active entry of HomeDataBean, unlike ad_list, which holds many AdBean items.
     */
    public class ActiveBean implements Serializable {

        private static final long serialVersionUID = 2969605738945829697L;
        private String content;
        /**
         * img_url and url are stored as given; nothing checks their format.
         */
        private String img_url;
        private boolean need_login;
        private boolean need_share;
        private String title;
        private String url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isNeed_login() {
            return need_login;
        }

        public void setNeed_login(boolean need_login) {
            this.need_login = need_login;
        }

        public boolean isNeed_share() {
            return need_share;
        }

        public void setNeed_share(boolean need_share) {
            this.need_share = need_share;
        }

    }

    /**
     * show_special_status is an int, not a boolean, so it can hold more than two states; when
     * unset it reads 0.
     */
    public class SpecialCarBean implements Serializable {

        private static final long serialVersionUID = -468441193068222399L;
        private int show_special_status;
        /**
         * ArrayList of CarBean that is null when absent and is returned directly by getCars.
         */
        private ArrayList<CarBean> cars;

        public int getShow_special_status() {
            return show_special_status;
        }

        public void setShow_special_status(int show_special_status) {
            this.show_special_status = show_special_status;
        }

        /**
         * Returns the stored list itself, so edits through it change this SpecialCarBean.
         */
        public ArrayList<CarBean> getCars() {
            return cars;
        }

        public void setCars(ArrayList<CarBean> cars) {
            this.cars = cars;
        }

    }

    /**
     * Entry of index_hot_series; mark is an int that defaults to 0, while flow_cnt is held as a
     * string.
     */
    public class IndexHotSeriesBean implements Serializable {
        private static final long serialVersionUID = -1956782432041878443L;

        private String flow_cnt;  //流量
        private String id;
        private int mark;
        private String name;
        private String pic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getFlow_cnt() {
            return flow_cnt;
        }

        public void setFlow_cnt(String flow_cnt) {
            this.flow_cnt = flow_cnt;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }
    }

    /**
     * Groups brands under one key; the order of the groups, and of the brands within each, is the
     * order of the stored lists.
     */
    public class BrandListBean implements Serializable {
        private static final long serialVersionUID = -5070972983563746835L;
        private String key;
        /**
         * ArrayList of BrandBean; its elements are inner instances too, each carrying its own
         * enclosing HomeBean reference.
         */
        private ArrayList<BrandBean> list;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public ArrayList<BrandBean> getList() {
            return list;
        }

        public void setList(ArrayList<BrandBean> list) {
            this.list = list;
        }
    }

    /**
     * Six icon strings used by ConfigBean; each is independent and may be null.
     */
    public class IconBean implements Serializable {
        private static final long serialVersionUID = -7019017576697656943L;
        private String ask_price_icon;
        private String bargain_icon;
        private String choose_car_icon;
        private String special_model_icon;
        private String promotion_icon;
        private String drive_icon;

        public String getAsk_price_icon() {
            return ask_price_icon;
        }

        public void setAsk_price_icon(String ask_price_icon) {
            this.ask_price_icon = ask_price_icon;
        }

        public String getBargain_icon() {
            return bargain_icon;
        }

        public void setBargain_icon(String bargain_icon) {
            this.bargain_icon = bargain_icon;
        }

        public String getChoose_car_icon() {
            return choose_car_icon;
        }

        public void setChoose_car_icon(String choose_car_icon) {
            this.choose_car_icon = choose_car_icon;
        }

        public String getSpecial_model_icon() {
            return special_model_icon;
        }

        public void setSpecial_model_icon(String special_model_icon) {
            this.special_model_icon = special_model_icon;
        }

        public String getPromotion_icon() {
            return promotion_icon;
        }

        public void setPromotion_icon(String promotion_icon) {
            this.promotion_icon = promotion_icon;
        }

        public String getDrive_icon() {
            return drive_icon;
        }

        public void setDrive_icon(String drive_icon) {
            this.drive_icon = drive_icon;
        }
    }

    /**
     * people_cnt and save_money are kept as strings, so any arithmetic needs the caller to parse
     * them first.
     */
    public class FinalColumn implements Serializable {
        private static final long serialVersionUID = -4889427586328149061L;
        private String people_cnt;
        private String save_money;

        public String getPeople_cnt() {
            return people_cnt;
        }

        public void setPeople_cnt(String people_cnt) {
            this.people_cnt = people_cnt;
        }

        public String getSave_money() {
            return save_money;
        }

        public void setSave_money(String save_money) {
            this.save_money = save_money;
        }
    }

    /**
     * Two color strings for ConfigBean; no format is checked.
     */
    public class ColorBean implements Serializable {
        private static final long serialVersionUID = -50457836542887983L;
        private String ask_price_btn;
        private String bargain_btn;

        public String getAsk_price_btn() {
            return ask_price_btn;
        }

        public void setAsk_price_btn(String ask_price_btn) {
            this.ask_price_btn = ask_price_btn;
        }

        public String getBargain_btn() {
            return bargain_btn;
        }

        public void setBargain_btn(String bargain_btn) {
            this.bargain_btn = bargain_btn;
        }
    }
}
