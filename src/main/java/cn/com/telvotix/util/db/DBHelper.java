/*
 * Serves a prebuilt car catalogue SQLite file that ships in the app's assets, copying it into the
 * app's files directory the first time it is needed. getInstance builds one shared helper and on
 * every call runs createDataBase, which keeps the file if it opens read-only and otherwise copies
 * it from assets. The query methods read regions, brands, series and models through
 * getReadableDatabase and map each cursor row into a bean. closeDBHelper drops the shared helper,
 * and upDataBase does the same before overwriting the file from an update, so the next getInstance
 * opens the replaced file. onCreate and onUpgrade do nothing because the schema and data come with
 * the copied file.
 */
package cn.com.telvotix.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.beans.CarBrandBean;
import cn.com.telvotix.beans.CarModelsBean;
import cn.com.telvotix.beans.CarModelsTypeBean;
import cn.com.telvotix.beans.CarSeriesBean;
import cn.com.telvotix.beans.CarSeriesTypeBean;
import cn.com.telvotix.beans.CarSubBrandBean;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.beans.ContrastCarBean;
import cn.com.telvotix.beans.InquiryCityBean;
import cn.com.telvotix.beans.InquiryProvinceBean;
import cn.com.telvotix.beans.QueryCarSeriesBean;
import cn.com.telvotix.beans.RequirementResultModelsBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DBHelper extends SQLiteOpenHelper {

    // 数据库名
    public static final String DBFileName = "autodata.db";
    /**
     * Name of the update archive that upDataBase looks for in the files directory; when it is
     * absent, upDataBase only closes the helper.
     */
    public static final String DBUpFileName = "car_db_update.zip";
    /**
     * Directory under GlobalVariable.cacheDir from which upDataBase copies the file named by the
     * archive's first entry; this class reads from it and deletes that file but never writes into
     * it.
     */
    public static final String TempDBUpDir = GlobalVariable.cacheDir + "DB" + File.separator
            + "temp" + File.separator;
    // 数据库版本
    private static final int DB_VERSION = 1;
    /**
     * Column names of the regions table, looked up through getColumnIndex by getCities and
     * getProvinceAndCities, so they must match the columns of the copied file exactly.
     */
    private static final String TBL_NAME_REGIONS = "regions";
    private static final String REGIONS_COLUMN_ID = "id";
    private static final String REGIONS_COLUMN_NAME = "name";
    private static final String REGIONS_COLUMN_CODE = "code";
    private static final String REGIONS_COLUMN_ANCESTRY = "ancestry";
    private static final String REGIONS_COLUMN_ANCESTRY_DEPTH = "ancestry_depth";
    private static final String REGIONS_COLUMN_LETTER = "letter";
    private static final String REGIONS_COLUMN_SORT = "sort";
    private static final String REGIONS_COLUMN_IS_CAPITAL = "is_capital";
    /**
     * Brands table columns: ancestry 0 marks a top-level brand in getBrands, and getSubBrands and
     * getSeries match ancestry against a parent brand id.
     */
    private static final String TBL_NAME_BRANDS = "brands";
    private static final String BRANDS_COLUMN_ID = "id";
    private static final String BRANDS_COLUMN_NAME = "name";
    private static final String BRANDS_COLUMN_LOGO = "logo";
    private static final String BRANDS_COLUMN_PINYIN = "pinyin";
    private static final String BRANDS_COLUMN_ANCESTRY = "ancestry";
    private static final String BRANDS_COLUMN_IS_IMPORTED = "is_imported";
    private static final String BRANDS_COLUMN_ON_SALE = "on_sale";
    private static final String BRANDS_COLUMN_ON_SALES_CNT = "sales_cnt";
    /**
     * Series table columns; brand_id joins a series to brands.id in the series queries, and
     * on_sale = 1 is required by every query here except getSeriesById.
     */
    private static final String TBL_NAME_SERIES = "series";
    private static final String SERIES_COLUMN_ID = "id";
    private static final String SERIES_COLUMN_BRAND_ID = "brand_id";
    private static final String SERIES_COLUMN_NAME = "name";
    private static final String SERIES_COLUMN_LOGO = "logo";
    private static final String SERIES_COLUMN_MIN_PRICE = "min_price";
    private static final String SERIES_COLUMN_MAX_PRICE = "max_price";
    private static final String SERIES_COLUMN_ON_SALE = "on_sale";
    /**
     * Models table columns; series_id groups models under a series, and the feature columns are
     * read as ints into the model beans.
     */
    private static final String TBL_NAME_MODELS = "models";
    private static final String MODELS_COLUMN_ID = "id";
    private static final String MODELS_COLUMN_BRAND_ID = "brand_id";
    private static final String MODELS_COLUMN_SERIES_ID = "series_id";
    private static final String MODELS_COLUMN_YEAR = "year";
    private static final String MODELS_COLUMN_NAME = "name";
    private static final String MODELS_COLUMN_PRICE = "price";
    private static final String MODELS_COLUMN_COUNTRY = "country";
    private static final String MODELS_COLUMN_FUEL = "fuel";
    private static final String MODELS_COLUMN_LEVEL = "level";
    private static final String MODELS_COLUMN_TRANSMISSION = "transmission";
    private static final String MODELS_COLUMN_SPEED = "speed";
    private static final String MODELS_COLUMN_SEATS = "seats";
    private static final String MODELS_COLUMN_VOLUME = "volume";
    private static final String MODELS_COLUMN_ENGINE = "engine";
    private static final String MODELS_COLUMN_DRIVE_WAY = "drive_way";
    private static final String MODELS_COLUMN_CHIRLD_SEAT = "chirld_seat";
    private static final String MODELS_COLUMN_PRESSURE_TEST = "pressure_test";
    private static final String MODELS_COLUMN_KEYLESS_START = "keyless_start";
    private static final String MODELS_COLUMN_GPS = "gps";
    private static final String MODELS_COLUMN_ESP = "esp";
    private static final String MODELS_COLUMN_UPSLOPE_AUXILIARY = "upslope_auxiliary";
    private static final String MODELS_COLUMN_VISTA_SUNROOF = "vista_sunroof";
    private static final String MODELS_COLUMN_DAYTIME_DRIVING_LIGHTS = "daytime_driving_lights";
    private static final String MODELS_COLUMN_CRUISE_CONTROL = "cruise_control";
    private static final String MODELS_COLUMN_PARKING_ASSIST = "parking_assist";
    private static final String MODELS_COLUMN_LEATHER_SEAT = "leather_seat";
    private static final String MODELS_COLUMN_AUTO_AIR = "auto_air";
    private static final String MODELS_COLUMN_ON_SALE = "on_sale";
    /**
     * A "*" projection, used where every column of the queried table or join is wanted.
     */
    private static final String[] ALL_COLUMNS = new String[]{"*"};
    /**
     * Projection with a single COUNT(*) column, read at index 0 by requirementModelsCount.
     */
    private static final String[] ALL_COLUMNS_COUNT = new String[]{"COUNT(*)"};
    private static final String[] BRANDS_COLUMNS = new String[]{
            BRANDS_COLUMN_ID, BRANDS_COLUMN_NAME, BRANDS_COLUMN_LOGO,
            BRANDS_COLUMN_PINYIN, BRANDS_COLUMN_ON_SALES_CNT};
    /**
     * Projection for getSubBrands, which reads only the id and name of each child brand.
     */
    private static final String[] SUBBRANDS_COLUMNS = new String[]{
            BRANDS_COLUMN_ID, BRANDS_COLUMN_NAME};
    /**
     * Projection for getSeriesById; the remaining series columns are not read there.
     */
    private static final String[] SERIES_COLUMNS = new String[]{SERIES_COLUMN_ID,
            SERIES_COLUMN_BRAND_ID, SERIES_COLUMN_NAME, SERIES_COLUMN_LOGO, SERIES_COLUMN_MIN_PRICE,
            SERIES_COLUMN_MAX_PRICE};
    /**
     * Projection shared by the single-table model queries; on_sale is left out because it is only
     * tested in WHERE clauses and never copied into a bean.
     */
    private static final String[] MODELS_COLUMNS = new String[]{MODELS_COLUMN_ID,
            MODELS_COLUMN_BRAND_ID, MODELS_COLUMN_SERIES_ID, MODELS_COLUMN_YEAR, MODELS_COLUMN_NAME,
            MODELS_COLUMN_PRICE, MODELS_COLUMN_COUNTRY, MODELS_COLUMN_FUEL, MODELS_COLUMN_LEVEL,
            MODELS_COLUMN_TRANSMISSION, MODELS_COLUMN_SPEED, MODELS_COLUMN_SEATS,
            MODELS_COLUMN_VOLUME, MODELS_COLUMN_ENGINE, MODELS_COLUMN_DRIVE_WAY,
            MODELS_COLUMN_CHIRLD_SEAT, MODELS_COLUMN_PRESSURE_TEST, MODELS_COLUMN_KEYLESS_START,
            MODELS_COLUMN_GPS, MODELS_COLUMN_ESP, MODELS_COLUMN_UPSLOPE_AUXILIARY,
            MODELS_COLUMN_VISTA_SUNROOF, MODELS_COLUMN_DAYTIME_DRIVING_LIGHTS,
            MODELS_COLUMN_CRUISE_CONTROL, MODELS_COLUMN_PARKING_ASSIST,
            MODELS_COLUMN_LEATHER_SEAT, MODELS_COLUMN_AUTO_AIR};
    /**
     * The shared helper, created lazily by getInstance and reset to null by closeDBHelper so that
     * the next getInstance builds a fresh one.
     */
    private static DBHelper INSTANCE = null;
    /**
     * Monitor held while INSTANCE is being created, so that only one thread constructs the helper.
     */
    private static Object lock = new Object();
    /**
     * Context handed to the first getInstance call that built this helper; later calls with other
     * contexts do not replace it. It supplies the files directory, the assets and the application
     * object read in getModelsByIds.
     */
    private Context myContext = null;

    /**
     * The outer null test skips locking once the helper exists, and the inner test stops a second
     * thread that also saw null from building another instance. createDataBase then runs on every
     * call, not only the first, so a database file that is missing or cannot be opened gets
     * recopied on the next call. An IOException or other Exception is printed and swallowed, but
     * the Error that createDataBase throws is not an Exception and so reaches the caller.
     */
    public static DBHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (lock) {
                if (INSTANCE == null) {
                    INSTANCE = new DBHelper(context);
                }
            }
        }
        try {
            INSTANCE.createDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return INSTANCE;
    }

    /**
     * 关闭数据库。调用此方法，不必调用close()方法。
     */
    public static void closeDBHelper() {
        // Closing the helper releases its open database connection; clearing INSTANCE afterwards
        // makes the next getInstance construct a new helper and recheck the file.
        if (INSTANCE != null) {
            INSTANCE.close();
        }
        INSTANCE = null;
    }

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     */
    private DBHelper(Context context) {
        // The database name is given as an absolute path under getFilesDir, so SQLiteOpenHelper
        // opens the copied file there rather than a file in the default databases directory.
        super(context, getDBDir(context) + DBFileName, null, DB_VERSION);
        myContext = context;
    }

    /**
     * Left empty: the tables and rows come from the file that createDataBase copies, so nothing is
     * created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Left empty, so when the opened file reports a lower version than DB_VERSION the helper just
     * records the new version and leaves every table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Synchronized so that two callers cannot copy the asset into the same file at once. When
     * checkDataBase reports the file as missing or unopenable, the method makes sure the directory
     * exists, deletes whatever file is there, and copies the asset over. An IOException from the
     * copy becomes an Error carrying a short Chinese message that says creating the database
     * failed.
     */
    public synchronized void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            try {
                File dir = new File(getDBDir(myContext));
                if (!dir.exists()) {
                    dir.mkdirs();// 创建目录
                }
                File dbf = new File(getDBDir(myContext) + DBFileName);
                // Removes a file that exists but failed the read-only open, so the asset copy
                // starts from nothing.
                if (dbf.exists()) {
                    dbf.delete();
                }
                copyDataBase();
            } catch (IOException e) {
                throw new Error("数据库创建失败");
            }
        }
    }

    /**
     * Returns the files directory followed by a separator so callers can append a file name
     * directly, for example the files directory plus autodata.db gives the full database path.
     */
    public static String getDBDir(Context context) {
        return context.getFilesDir() + File.separator;
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase() {

        // Opening read-only confirms that the file is a database SQLite can open, not just that
        // the path exists; a file that fails to open sends createDataBase down the recopy path.
        File dbf = new File(getDBDir(myContext) + DBFileName);
        if (dbf.exists()) {
            SQLiteDatabase checkDB = null;

            try {
                checkDB = SQLiteDatabase.openDatabase(getDBDir(myContext)
                        + DBFileName, null, SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException e) {
                // Only SQLiteException is caught; it is printed and leaves checkDB null, which
                // counts as a missing database.
                e.printStackTrace();
            }

            // The test connection is closed straight away, so the helper's own connection is the
            // only one that stays open.
            if (checkDB != null) {
                checkDB.close();
            }
            // True only when openDatabase returned a connection.
            return checkDB == null ? false : true;
        } else {
            return false;
        }

    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering bytestream.
     */
    public void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DBFileName);
        // Path to the just created empty db

        String outFileName = getDBDir(myContext) + DBFileName;
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies the asset in chunks of up to 1024 bytes until read signals the end; a 2500-byte
        // asset is written as 1024, 1024 and then 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * 检测更新数据库文件
     */
    public static void upDataBase(Context context) {
        // The shared helper is closed and dropped first, so no open connection is still on the
        // file while it is overwritten; the next getInstance opens the new file and runs the
        // normal existence check.
        closeDBHelper();
        File dbupf = new File(getDBDir(context) + DBUpFileName);
        try {
            if (dbupf.exists()) {
                // Only the first entry name in the archive is used; it is written to the log
                // through FileUtil.saveLog and then names the file that is looked up in
                // TempDBUpDir.
                String upDbName = ZipUtils.getEntriesNames(dbupf).get(0);
                FileUtil.saveLog(upDbName);
                File upDb = new File(TempDBUpDir + upDbName);
                // Overwrites the live database file with the file of that name from the temp
                // directory.
                Util.copyFile(TempDBUpDir + upDbName, getDBDir(context)
                        + DBFileName);
                // The archive and the temp file are deleted only after the copy returns, so a
                // failure before this point leaves the archive in place and the next call tries
                // again. Any exception is printed and swallowed.
                dbupf.delete();
                upDb.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the regions with depth 2 plus the depth-1 regions flagged as capitals, ordered by
     * letter and then by sort. Code, name, ancestry, depth, letter and the capital flag are copied
     * into each bean. An empty table gives an empty list.
     */
    public List<CityBean> getCities() {
        List<CityBean> cities = new ArrayList<CityBean>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TBL_NAME_REGIONS, ALL_COLUMNS, null, null, null,
                null, REGIONS_COLUMN_LETTER + " ASC," + REGIONS_COLUMN_SORT
                        + " ASC");
        if (null != c) {
            CityBean cityBean;
            if (c.moveToFirst()) {
                do {
                    cityBean = new CityBean();
                    cityBean.setId(c.getInt(c
                            .getColumnIndex(REGIONS_COLUMN_ID)));
                    cityBean.setName(c.getString(c
                            .getColumnIndex(REGIONS_COLUMN_NAME)));
                    cityBean.setCode(c.getString(c
                            .getColumnIndex(REGIONS_COLUMN_CODE)));
                    cityBean.setAncetry(c.getString(c
                            .getColumnIndex(REGIONS_COLUMN_ANCESTRY)));
                    cityBean.setAncetry_depth(c.getInt(c
                            .getColumnIndex(REGIONS_COLUMN_ANCESTRY_DEPTH)));
                    cityBean.setLetter(c.getString(c
                            .getColumnIndex(REGIONS_COLUMN_LETTER)));
                    cityBean.setIs_capital(c.getInt(c
                            .getColumnIndex(REGIONS_COLUMN_IS_CAPITAL)));
                    // Keeps a row when its depth is 2, or when its depth is 1 and is_capital is 1;
                    // a depth-1 row with is_capital 0 and any row of another depth are skipped.
                    if (cityBean.getAncetry_depth() == 2
                            || (cityBean.getAncetry_depth() == 1 && cityBean.getIs_capital() == 1)) {
                        cities.add(cityBean);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return cities;
    }

    /**
     * 获取省份以及各省份的城市 包含直辖市
     */
    public List<InquiryProvinceBean> getProvinceAndCities() {

        // Builds a list whose first entry is a synthetic group named by the fixed label and
        // holding the capital cities, followed by one entry per province in sort order, each entry
        // holding its cities. Every city and capital id is stored as a string, while each province
        // id stays an int.
        List<InquiryProvinceBean> resultList = new ArrayList<InquiryProvinceBean>();
        InquiryProvinceBean hotProvince = new InquiryProvinceBean();
        List<InquiryCityBean> hotCityList = new ArrayList<InquiryCityBean>();
        hotProvince.setName("直辖市");

        List<InquiryProvinceBean> provinceList = new ArrayList<InquiryProvinceBean>();
        InquiryProvinceBean provinceBean;
        List<InquiryCityBean> cities = null;
        InquiryCityBean cityBean;

        SQLiteDatabase db = getReadableDatabase();
        // Ordered only by sort, and the loop below depends on that order. Any row that is neither
        // a capital nor a province goes into the list of the last province read, so the sort
        // values must put each province ahead of its cities.
        Cursor c = db.query(TBL_NAME_REGIONS, ALL_COLUMNS, null, null, null,
                null, REGIONS_COLUMN_SORT + " ASC");
        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    int id = c.getInt(c.getColumnIndex(REGIONS_COLUMN_ID));
                    String name = c
                            .getString(c.getColumnIndex(REGIONS_COLUMN_NAME));
                    c.getString(c.getColumnIndex(REGIONS_COLUMN_CODE));
                    c.getString(c.getColumnIndex(REGIONS_COLUMN_ANCESTRY));
                    int ancestry_depth = c.getInt(c
                            .getColumnIndex(REGIONS_COLUMN_ANCESTRY_DEPTH));
                    c.getString(c.getColumnIndex(REGIONS_COLUMN_LETTER));
                    int is_capital = c.getInt(c
                            .getColumnIndex(REGIONS_COLUMN_IS_CAPITAL));

                    // Three cases: depth 1 with is_capital 1 goes to the capital group; any other
                    // depth-1 row opens a new province and makes its list the current one; every
                    // remaining row joins the current province. For example, with rows in sort
                    // order capital A (1,1), province P (1,0), city x (2,0), city y (2,0), the
                    // result is [group: A], [P: x, y].
                    if (ancestry_depth == 1 && is_capital == 1) {
                        cityBean = new InquiryCityBean();
                        cityBean.setName(name);
                        cityBean.setId(String.valueOf(id));
                        hotCityList.add(cityBean);
                    } else if (ancestry_depth == 1) {
                        provinceBean = new InquiryProvinceBean();
                        provinceBean.setId(id);
                        provinceBean.setName(name);
                        cities = new ArrayList<InquiryCityBean>();
                        provinceBean.setCities(cities);
                        provinceList.add(provinceBean);
                    } else {
                        cityBean = new InquiryCityBean();
                        cityBean.setName(name);
                        cityBean.setId(String.valueOf(id));
                        cities.add(cityBean);
                    }

                } while (c.moveToNext());
            }
            c.close();
        }

        // 重新给直辖市排序 北京、上海、天津、重庆
        ArrayList<InquiryCityBean> rList = new ArrayList<InquiryCityBean>();
        // Reorders the capitals by name: the four names tested below come first in that fixed
        // order, then any others follow in HashMap iteration order, which is not defined. The map
        // is keyed by name, so two capital rows with the same name collapse into the later one.
        HashMap<String, InquiryCityBean> hMap = new HashMap<String, InquiryCityBean>();
        for (InquiryCityBean bean : hotCityList) {
            hMap.put(bean.getName(), bean);
        }
        if (hMap.containsKey("北京")) {
            rList.add(hMap.get("北京"));
            hMap.remove("北京");
        }
        if (hMap.containsKey("上海")) {
            rList.add(hMap.get("上海"));
            hMap.remove("上海");
        }
        if (hMap.containsKey("天津")) {
            rList.add(hMap.get("天津"));
            hMap.remove("天津");
        }
        if (hMap.containsKey("重庆")) {
            rList.add(hMap.get("重庆"));
            hMap.remove("重庆");
        }
        // 将剩余的添加到集合中
        if (hMap != null && hMap.size() > 0) {
            Iterator<Map.Entry<String, InquiryCityBean>> it = hMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, InquiryCityBean> entry = it.next();
                rList.add(entry.getValue());
            }
        }
        // 省份加上直辖市
        hotProvince.setCities(rList);
        // The capital group always comes first, even when it is empty, followed by the provinces
        // in the order they were read.
        resultList.add(hotProvince);
        resultList.addAll(provinceList);
        return resultList;

    }

    /**
     * Returns top-level brands (ancestry 0) that are on sale, ordered by pinyin, with each int id
     * turned into a string, for example 42 becomes "42".
     */
    public List<CarBrandBean> getBrands() {
        List<CarBrandBean> carBrands = new ArrayList<CarBrandBean>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TBL_NAME_BRANDS, ALL_COLUMNS, BRANDS_COLUMN_ANCESTRY
                + " = 0 And " + BRANDS_COLUMN_ON_SALE + " = 1", null, null, null,
                BRANDS_COLUMN_PINYIN + " ASC");
        if (null != c) {
            // Writes the cursor's toString to the log through FileUtil.saveLog; the row data is
            // not involved.
            FileUtil.saveLog(c.toString());
            CarBrandBean carBrandBean;
            if (c.moveToFirst()) {
                do {
                    carBrandBean = new CarBrandBean();
                    carBrandBean.setId(c.getInt(c
                            .getColumnIndex(BRANDS_COLUMN_ID)) + "");
                    carBrandBean.setName(c.getString(c
                            .getColumnIndex(BRANDS_COLUMN_NAME)));
                    carBrandBean.setLogo(c.getString(c
                            .getColumnIndex(BRANDS_COLUMN_LOGO)));
                    carBrandBean.setPinyin(c.getString(c
                            .getColumnIndex(BRANDS_COLUMN_PINYIN)));

                    // Any exception while reading sales_cnt sets the count to 0 rather than
                    // aborting the whole brand list.
                    try {
                        carBrandBean.setSales_cnt(c.getInt(c
                                .getColumnIndex(BRANDS_COLUMN_ON_SALES_CNT)));
                    } catch (Exception e) {
                        carBrandBean.setSales_cnt(0);
                    }
                    carBrands.add(carBrandBean);
                } while (c.moveToNext());
            }
            c.close();
        }
        return carBrands;
    }

    /**
     * A null or empty id returns an empty list without querying. Otherwise the id is bound as a
     * parameter, and the on-sale child brands whose ancestry equals it come back non-imported
     * first (is_imported ascending) and then by pinyin.
     */
    public List<CarSubBrandBean> getSubBrands(String ancestryId) {
        List<CarSubBrandBean> carSubBrands = new ArrayList<CarSubBrandBean>();
        if (StringUtils.isNotEmpty(ancestryId)) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query(TBL_NAME_BRANDS, SUBBRANDS_COLUMNS,
                    BRANDS_COLUMN_ANCESTRY + " = ? AND " + BRANDS_COLUMN_ON_SALE + " = 1",
                    new String[]{ancestryId}, null, null, BRANDS_COLUMN_IS_IMPORTED + " ASC ,"
                            + BRANDS_COLUMN_PINYIN + " ASC");
            if (null != c) {
                CarSubBrandBean carSubBrandBean;
                if (c.moveToFirst()) {
                    do {
                        carSubBrandBean = new CarSubBrandBean();
                        carSubBrandBean.setId(c.getInt(c
                                .getColumnIndex(BRANDS_COLUMN_ID))
                                + "");
                        carSubBrandBean.setName(c.getString(c
                                .getColumnIndex(BRANDS_COLUMN_NAME)));
                        carSubBrands.add(carSubBrandBean);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
        return carSubBrands;
    }

    /**
     * Joins brands and series and returns the on-sale series of every on-sale brand whose ancestry
     * equals the argument; the argument is matched against brands.ancestry, not brands.id. Results
     * are ordered by brand_id, so the series of one child brand sit together. Prices are read as
     * doubles and turned into text, for example 12.5 gives "12.5" and 10 gives "10.0". A null or
     * empty argument returns an empty list.
     */
    public List<CarSeriesBean> getSeries(String brandId) {
        List<CarSeriesBean> carSeries = new ArrayList<CarSeriesBean>();
        if (StringUtils.isNotEmpty(brandId)) {
            SQLiteDatabase db = getReadableDatabase();
            String selection = TBL_NAME_BRANDS + "." + BRANDS_COLUMN_ANCESTRY
                    + "=? AND " + TBL_NAME_SERIES + "."
                    + SERIES_COLUMN_BRAND_ID + "=" + TBL_NAME_BRANDS + "."
                    + BRANDS_COLUMN_ID + " AND " + TBL_NAME_BRANDS + "." + BRANDS_COLUMN_ON_SALE
                    + "= 1 AND " + TBL_NAME_SERIES + "." + SERIES_COLUMN_ON_SALE + "= 1";
            Cursor c = db.query(TBL_NAME_BRANDS + "," + TBL_NAME_SERIES,
                    ALL_COLUMNS, selection, new String[]{brandId}, null, null,
                    SERIES_COLUMN_BRAND_ID + " ASC");
            if (null != c) {
                CarSeriesTypeBean carSeriesBean;
                if (c.moveToFirst()) {
                    do {
                        carSeriesBean = new CarSeriesTypeBean();
                        carSeriesBean.setId(c.getInt(c
                                .getColumnIndex(SERIES_COLUMN_ID)) + "");
                        carSeriesBean.setBrand_id(c.getInt(c
                                .getColumnIndex(SERIES_COLUMN_BRAND_ID)) + "");
                        carSeriesBean.setName(c.getString(c
                                .getColumnIndex(SERIES_COLUMN_NAME)));
                        carSeriesBean.setLogo(c.getString(c
                                .getColumnIndex(SERIES_COLUMN_LOGO)));
                        carSeriesBean
                                .setMin_price(c.getDouble(c
                                        .getColumnIndex(SERIES_COLUMN_MIN_PRICE))
                                        + "");
                        carSeriesBean
                                .setMax_price(c.getDouble(c
                                        .getColumnIndex(SERIES_COLUMN_MAX_PRICE))
                                        + "");
                        carSeries.add(carSeriesBean);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
        return carSeries;
    }

    /**
     * Searches on-sale series of on-sale brands whose name contains the given text and returns one
     * bean per match with the brand name attached. The id read back is the series id, because b is
     * the series alias. Both prices go through Util.formatNumber with 2 and 2 before being stored
     * as strings.
     */
    public List<QueryCarSeriesBean> queryCarSeries(String selection) {
        List<QueryCarSeriesBean> list = new ArrayList<QueryCarSeriesBean>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select b." + BRANDS_COLUMN_ID + ",a."
                + BRANDS_COLUMN_NAME + " brand_name,b."
                + SERIES_COLUMN_NAME + " " + SERIES_COLUMN_NAME + " ," + "b."
                + SERIES_COLUMN_MIN_PRICE + ",b." + SERIES_COLUMN_MAX_PRICE
                + "," + "b." + SERIES_COLUMN_LOGO + " " + SERIES_COLUMN_LOGO
                + " from " + TBL_NAME_BRANDS + " a, " + TBL_NAME_SERIES
                + " b " + "where b." + SERIES_COLUMN_NAME + " like ? "
                + "and a." + BRANDS_COLUMN_ID + " = b." + SERIES_COLUMN_BRAND_ID + " and a." + BRANDS_COLUMN_ON_SALE + "=1 and b." + SERIES_COLUMN_ON_SALE + "=1";

        // The text is bound inside %...%, so "A4" becomes "%A4%" and matches anywhere in the name;
        // % or _ typed by the user still act as LIKE wildcards, and SQLite's LIKE ignores case for
        // ASCII letters.
        Cursor c = db.rawQuery(sql, new String[]{"%" + selection + "%"});
        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    QueryCarSeriesBean bean = new QueryCarSeriesBean();
                    bean.setId(c.getInt(c.getColumnIndex(SERIES_COLUMN_ID)) + "");
                    bean.setBrand_name(c.getString(c
                            .getColumnIndex("brand_name")));
                    bean.setName(c
                            .getString(c.getColumnIndex(SERIES_COLUMN_NAME)));
                    bean.setMax_price(Util.formatNumber(c.getDouble(c
                            .getColumnIndex(SERIES_COLUMN_MAX_PRICE)), 2, 2) + "");
                    bean.setMin_price(Util.formatNumber(c.getDouble(c
                            .getColumnIndex(SERIES_COLUMN_MIN_PRICE)), 2, 2) + "");
                    bean.setLogo(c.getString(c.getColumnIndex(SERIES_COLUMN_LOGO)));
                    list.add(bean);
                } while (c.moveToNext());
            }
            c.close();
        }

        return list;
    }

    /**
     * Same select as queryCarSeries but with an exact series id. Returns null when no row matches,
     * and that includes the case where the series or its brand is not on sale. Only the first row
     * is read.
     */
    public QueryCarSeriesBean queryCarSeriesById(String id) {
        QueryCarSeriesBean bean = null;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select b." + BRANDS_COLUMN_ID + ",a."
                + BRANDS_COLUMN_NAME + " brand_name,b."
                + SERIES_COLUMN_NAME + " " + SERIES_COLUMN_NAME + " ," + "b."
                + SERIES_COLUMN_MIN_PRICE + ",b." + SERIES_COLUMN_MAX_PRICE
                + "," + "b." + SERIES_COLUMN_LOGO + " " + SERIES_COLUMN_LOGO
                + " from " + TBL_NAME_BRANDS + " a, " + TBL_NAME_SERIES
                + " b " + "where b." + SERIES_COLUMN_ID + " = ? "
                + "and a." + BRANDS_COLUMN_ID + " = b." + SERIES_COLUMN_BRAND_ID + " and a." + BRANDS_COLUMN_ON_SALE + "=1 and b." + SERIES_COLUMN_ON_SALE + "=1";

        Cursor c = db.rawQuery(sql, new String[]{id});
        if (null != c) {
            if (c.moveToFirst()) {
                bean = new QueryCarSeriesBean();
                bean.setId(c.getInt(c.getColumnIndex(SERIES_COLUMN_ID)) + "");
                bean.setBrand_name(c.getString(c
                        .getColumnIndex("brand_name")));
                bean.setName(c
                        .getString(c.getColumnIndex(SERIES_COLUMN_NAME)));
                bean.setMax_price(Util.formatNumber(c.getDouble(c
                        .getColumnIndex(SERIES_COLUMN_MAX_PRICE)), 2, 2) + "");
                bean.setMin_price(Util.formatNumber(c.getDouble(c
                        .getColumnIndex(SERIES_COLUMN_MIN_PRICE)), 2, 2) + "");
                bean.setLogo(c.getString(c.getColumnIndex(SERIES_COLUMN_LOGO)));
            }

            c.close();
        }
        return bean;
    }

    /**
     * Looks up one model by id without any on-sale filter and returns null when there is no such
     * row. getModel, by contrast, returns an empty bean. speed is read here as a string, while
     * getModel and getModels read it as an int and then turn it into a string.
     */
    public CarModelsBean getCarModelById(String modelId) {
        CarModelsBean bean = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TBL_NAME_MODELS, MODELS_COLUMNS, MODELS_COLUMN_ID + "=?", new String[]{modelId}, null, null, null);
        if (c.moveToFirst()) {
            bean = new CarModelsBean();
            bean.setId(c.getInt(c.getColumnIndex(MODELS_COLUMN_ID)) + "");
            bean.setBrand_id(c.getInt(c.getColumnIndex(MODELS_COLUMN_BRAND_ID)) + "");
            bean.setSeries_id(c.getInt(c.getColumnIndex(MODELS_COLUMN_SERIES_ID)) + "");
            bean.setYear(c.getString(c.getColumnIndex(MODELS_COLUMN_YEAR)));
            bean.setName(c.getString(c.getColumnIndex(MODELS_COLUMN_NAME)));
            bean.setPrice(c.getDouble(c.getColumnIndex(MODELS_COLUMN_PRICE)));
            bean.setCountry(c.getInt(c.getColumnIndex(MODELS_COLUMN_COUNTRY)));
            bean.setFuel(c.getString(c.getColumnIndex(MODELS_COLUMN_FUEL)));
            bean.setLevel(c.getString(c.getColumnIndex(MODELS_COLUMN_LEVEL)));
            bean.setTransmission(c.getString(c.getColumnIndex(MODELS_COLUMN_TRANSMISSION)));
            bean.setSpeed(c.getString(c.getColumnIndex(MODELS_COLUMN_SPEED)));
            bean.setSeats(c.getInt(c.getColumnIndex(MODELS_COLUMN_SEATS)));
            bean.setVolume(c.getDouble(c.getColumnIndex(MODELS_COLUMN_VOLUME)));
            bean.setEngine(c.getString(c.getColumnIndex(MODELS_COLUMN_ENGINE)));
            bean.setDrive_way(c.getString(c.getColumnIndex(MODELS_COLUMN_DRIVE_WAY)));
            bean.setChirld_seat(c.getInt(c.getColumnIndex(MODELS_COLUMN_CHIRLD_SEAT)));
            bean.setPressure_test(c.getInt(c.getColumnIndex(MODELS_COLUMN_PRESSURE_TEST)));
            bean.setKeyless_start(c.getInt(c.getColumnIndex(MODELS_COLUMN_KEYLESS_START)));
            bean.setGps(c.getInt(c.getColumnIndex(MODELS_COLUMN_GPS)));
            bean.setEsp(c.getInt(c.getColumnIndex(MODELS_COLUMN_ESP)));
            bean.setUpslope_auxiliary(c.getInt(c.getColumnIndex(MODELS_COLUMN_UPSLOPE_AUXILIARY)));
            bean.setVista_sunroof(c.getInt(c.getColumnIndex(MODELS_COLUMN_VISTA_SUNROOF)));
            bean.setDaytime_driving_lights(c.getInt(c.getColumnIndex(MODELS_COLUMN_DAYTIME_DRIVING_LIGHTS)));
            bean.setCruise_control(c.getInt(c.getColumnIndex(MODELS_COLUMN_CRUISE_CONTROL)));
            bean.setParking_assist(c.getInt(c.getColumnIndex(MODELS_COLUMN_PARKING_ASSIST)));
            bean.setLeather_seat(c.getInt(c.getColumnIndex(MODELS_COLUMN_LEATHER_SEAT)));
            bean.setAuto_air(c.getInt(c.getColumnIndex(MODELS_COLUMN_AUTO_AIR)));
        }
        c.close();
        return bean;
    }

    /**
     * 获得型号
     */
    public List<ContrastCarBean> getModelsByIds(String ids) {

        // Takes a comma-separated list of model ids and returns their beans in the order the ids
        // were given, each joined to its series for logo, name and id. Ids that match no model are
        // skipped, and an id listed twice yields the same bean twice. Each bean is marked as
        // checked when its id appears in the application's default-checked list.
        List<ContrastCarBean> list = new ArrayList<ContrastCarBean>();
        Map<String, ContrastCarBean> map = null;
        // StringUtils.split drops empty tokens and returns null for null input, so "3, 7,,9"
        // becomes ["3", " 7", "9"], which the loop below trims to ["3", "7", "9"]; null input
        // becomes an empty array.
        String[] idArgs = StringUtils.split(ids, ",");
        if (idArgs == null) {
            idArgs = new String[0];
        }
        for (int i = 0; i < idArgs.length; i++) {
            idArgs[i] = idArgs[i].trim();
        }
        SQLiteDatabase db = getReadableDatabase();
        // One "?" per id keeps every id a bound parameter. The seven selected columns are read
        // back by position 0 to 6 below, so their order here must match the setters.
        Cursor c = db.rawQuery("select m." + MODELS_COLUMN_ID + ", m."
                        + MODELS_COLUMN_NAME + " ," + "m." + MODELS_COLUMN_PRICE
                        + " ," + "m." + MODELS_COLUMN_YEAR + "," + "s."
                        + SERIES_COLUMN_LOGO + ", s." + SERIES_COLUMN_NAME + ","
                        + "s." + SERIES_COLUMN_ID + " from " + TBL_NAME_MODELS
                        + " m ," + TBL_NAME_SERIES + " s where m."
                        + MODELS_COLUMN_ID + " in ( " + placeholders(idArgs.length) + " ) and m."
                        + MODELS_COLUMN_SERIES_ID + " = s." + SERIES_COLUMN_ID,
                idArgs);
        String deaultCheckedIds;
        if (c != null) {
            // The application context is cast to GlobalVariable, so the app's Application class
            // must be that type. A stored value of "12,34" becomes ",12,34,": model 34 then
            // matches ",34," while model 3 does not, because ",3," is not in the string.
            deaultCheckedIds = "," + ((GlobalVariable) myContext
                    .getApplicationContext()).getPKCarDefaultChecked() + ",";
            map = new HashMap<String, ContrastCarBean>();
            if (c.moveToFirst()) {
                do {
                    ContrastCarBean bean = new ContrastCarBean();
                    bean.setModelsId(c.getString(0));
                    bean.setModelsName(c.getString(1));
                    bean.setPrice(c.getDouble(2));
                    bean.setYear(c.getString(3));
                    bean.setLogo(c.getString(4));
                    bean.setSeriesName(c.getString(5));
                    bean.setSeriesId(c.getString(6));
                    // Each model id is matched as ",id," against the default-checked list. The
                    // commas added around it let the first and last ids match the same pattern
                    // as the others.
                    if (deaultCheckedIds.indexOf("," + bean.getModelsId() + ",") != -1) {
                        bean.setChecked(true);
                    }
                    // The map is keyed by model id so that the loop below can rebuild the caller's
                    // order, which the SQL IN clause does not preserve.
                    map.put(bean.getModelsId(), bean);
                } while (c.moveToNext());
            }
            c.close();
        }
        if (map != null && !map.isEmpty()) {
            for (String id : idArgs) {
                if (map.containsKey(id)) {
                    list.add(map.get(id));
                }
            }
        }
        return list;
    }

    /**
     * Builds the bound-parameter list for an IN clause: 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Picks the first model of the series by year descending and then price ascending, so it
     * returns the cheapest model of the latest year. There is no on-sale filter. When the series
     * has no models the returned bean is empty, not null.
     */
    public CarModelsBean getTheNewestCarModel(String seriesId) {

        CarModelsBean bean = new CarModelsBean();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TBL_NAME_MODELS, MODELS_COLUMNS,
                MODELS_COLUMN_SERIES_ID + "=?", new String[]{seriesId}, null,
                null, MODELS_COLUMN_YEAR + " DESC ," + MODELS_COLUMN_PRICE
                        + " ASC");
        if (c.moveToFirst()) {
            bean.setId(c.getInt(c.getColumnIndex(MODELS_COLUMN_ID)) + "");
            bean.setBrand_id(c.getInt(c.getColumnIndex(MODELS_COLUMN_BRAND_ID))
                    + "");
            bean.setSeries_id(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_SERIES_ID)) + "");
            bean.setYear(c.getString(c.getColumnIndex(MODELS_COLUMN_YEAR)));
            bean.setName(c.getString(c.getColumnIndex(MODELS_COLUMN_NAME)));
            bean.setPrice(c.getDouble(c.getColumnIndex(MODELS_COLUMN_PRICE)));
            bean.setCountry(c.getInt(c.getColumnIndex(MODELS_COLUMN_COUNTRY)));
            bean.setFuel(c.getString(c.getColumnIndex(MODELS_COLUMN_FUEL)));
            bean.setLevel(c.getString(c.getColumnIndex(MODELS_COLUMN_LEVEL)));
            bean.setTransmission(c.getString(c
                    .getColumnIndex(MODELS_COLUMN_TRANSMISSION)));
            bean.setSpeed(c.getString(c.getColumnIndex(MODELS_COLUMN_SPEED)));
            bean.setSeats(c.getInt(c.getColumnIndex(MODELS_COLUMN_SEATS)));
            bean.setVolume(c.getDouble(c.getColumnIndex(MODELS_COLUMN_VOLUME)));
            bean.setEngine(c.getString(c.getColumnIndex(MODELS_COLUMN_ENGINE)));
            bean.setDrive_way(c.getString(c
                    .getColumnIndex(MODELS_COLUMN_DRIVE_WAY)));
            bean.setChirld_seat(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_CHIRLD_SEAT)));
            bean.setPressure_test(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_PRESSURE_TEST)));
            bean.setKeyless_start(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_KEYLESS_START)));
            bean.setGps(c.getInt(c.getColumnIndex(MODELS_COLUMN_GPS)));
            bean.setEsp(c.getInt(c.getColumnIndex(MODELS_COLUMN_ESP)));
            bean.setUpslope_auxiliary(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_UPSLOPE_AUXILIARY)));
            bean.setVista_sunroof(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_VISTA_SUNROOF)));
            bean.setDaytime_driving_lights(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_DAYTIME_DRIVING_LIGHTS)));
            bean.setCruise_control(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_CRUISE_CONTROL)));
            bean.setParking_assist(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_PARKING_ASSIST)));
            bean.setLeather_seat(c.getInt(c
                    .getColumnIndex(MODELS_COLUMN_LEATHER_SEAT)));
            bean.setAuto_air(c.getInt(c.getColumnIndex(MODELS_COLUMN_AUTO_AIR)));
        }
        c.close();
        return bean;

    }

    /**
     * Returns the on-sale models of one series, ordered by engine, then newest year first, then
     * lowest price first, so that models sharing an engine sit together. speed is read as an int
     * and turned into text, so a stored 6 becomes "6". An unknown series gives an empty list.
     */
    public List<CarModelsBean> getModels(String seriesId) {
        List<CarModelsBean> carModels = new ArrayList<CarModelsBean>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TBL_NAME_MODELS, MODELS_COLUMNS,
                MODELS_COLUMN_SERIES_ID + "=? AND " + MODELS_COLUMN_ON_SALE + "= 1", new String[]{seriesId}, null,
                null, MODELS_COLUMN_ENGINE + " ASC," + MODELS_COLUMN_YEAR
                        + " " + "DESC," + MODELS_COLUMN_PRICE + " ASC");
        if (null != c) {
            CarModelsTypeBean carModelsBean;
            if (c.moveToFirst()) {
                do {
                    carModelsBean = new CarModelsTypeBean();
                    carModelsBean.setId(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_ID))
                            + "");
                    carModelsBean.setBrand_id(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_BRAND_ID))
                            + "");
                    carModelsBean.setSeries_id(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_SERIES_ID))
                            + "");
                    carModelsBean.setYear(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_YEAR)));
                    carModelsBean.setName(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_NAME)));
                    carModelsBean.setPrice(c.getDouble(c
                            .getColumnIndex(MODELS_COLUMN_PRICE)));
                    carModelsBean.setCountry(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_COUNTRY)));
                    carModelsBean.setFuel(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_FUEL)));
                    carModelsBean.setLevel(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_LEVEL)));
                    carModelsBean.setTransmission(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_TRANSMISSION)));
                    carModelsBean
                            .setSpeed(c.getInt(c
                                    .getColumnIndex(MODELS_COLUMN_SPEED))
                                    + "");
                    carModelsBean.setSeats(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_SEATS)));
                    carModelsBean.setVolume(c.getDouble(c
                            .getColumnIndex(MODELS_COLUMN_VOLUME)));
                    carModelsBean.setEngine(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_ENGINE)));
                    carModelsBean.setDrive_way(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_DRIVE_WAY)));
                    carModelsBean.setChirld_seat(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_CHIRLD_SEAT)));
                    carModelsBean.setPressure_test(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_PRESSURE_TEST)));
                    carModelsBean.setKeyless_start(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_KEYLESS_START)));
                    carModelsBean.setGps(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_GPS)));
                    carModelsBean.setEsp(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_ESP)));
                    carModelsBean.setUpslope_auxiliary(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_UPSLOPE_AUXILIARY)));
                    carModelsBean.setVista_sunroof(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_VISTA_SUNROOF)));
                    carModelsBean
                            .setDaytime_driving_lights(c.getInt(c
                                    .getColumnIndex(MODELS_COLUMN_DAYTIME_DRIVING_LIGHTS)));
                    carModelsBean
                            .setCruise_control(c.getInt(c
                                    .getColumnIndex(MODELS_COLUMN_CRUISE_CONTROL)));
                    carModelsBean.setParking_assist(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_PARKING_ASSIST)));
                    carModelsBean.setLeather_seat(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_LEATHER_SEAT)));
                    carModelsBean.setAuto_air(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_AUTO_AIR)));
                    carModels.add(carModelsBean);
                } while (c.moveToNext());
            }
            c.close();
        }
        return carModels;
    }

    /**
     * Looks up one model by id with no on-sale filter. Unlike getCarModelById it returns an empty
     * bean rather than null when nothing matches, and it reads speed as an int turned into text.
     */
    public CarModelsBean getModel(String modelId) {
        CarModelsBean bean = new CarModelsBean();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TBL_NAME_MODELS, MODELS_COLUMNS,
                MODELS_COLUMN_ID + "=?", new String[]{modelId},
                null, null, null);
        if (null != c) {
            if (c.moveToFirst()) {
                bean.setId(c.getInt(c.getColumnIndex(MODELS_COLUMN_ID)) + "");
                bean.setBrand_id(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_BRAND_ID))
                        + "");
                bean.setSeries_id(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_SERIES_ID))
                        + "");
                bean.setYear(c.getString(c.getColumnIndex(MODELS_COLUMN_YEAR)));
                bean.setName(c.getString(c.getColumnIndex(MODELS_COLUMN_NAME)));
                bean.setPrice(c.getDouble(c
                        .getColumnIndex(MODELS_COLUMN_PRICE)));
                bean.setCountry(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_COUNTRY)));
                bean.setFuel(c.getString(c.getColumnIndex(MODELS_COLUMN_FUEL)));
                bean.setLevel(c
                        .getString(c.getColumnIndex(MODELS_COLUMN_LEVEL)));
                bean.setTransmission(c.getString(c
                        .getColumnIndex(MODELS_COLUMN_TRANSMISSION)));
                bean.setSpeed(c.getInt(c.getColumnIndex(MODELS_COLUMN_SPEED))
                        + "");
                bean.setSeats(c.getInt(c.getColumnIndex(MODELS_COLUMN_SEATS)));
                bean.setVolume(c.getDouble(c
                        .getColumnIndex(MODELS_COLUMN_VOLUME)));
                bean.setEngine(c
                        .getString(c.getColumnIndex(MODELS_COLUMN_ENGINE)));
                bean.setDrive_way(c.getString(c
                        .getColumnIndex(MODELS_COLUMN_DRIVE_WAY)));
                bean.setChirld_seat(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_CHIRLD_SEAT)));
                bean.setPressure_test(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_PRESSURE_TEST)));
                bean.setKeyless_start(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_KEYLESS_START)));
                bean.setGps(c.getInt(c.getColumnIndex(MODELS_COLUMN_GPS)));
                bean.setEsp(c.getInt(c.getColumnIndex(MODELS_COLUMN_ESP)));
                bean.setUpslope_auxiliary(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_UPSLOPE_AUXILIARY)));
                bean.setVista_sunroof(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_VISTA_SUNROOF)));
                bean.setDaytime_driving_lights(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_DAYTIME_DRIVING_LIGHTS)));
                bean.setCruise_control(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_CRUISE_CONTROL)));
                bean.setParking_assist(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_PARKING_ASSIST)));
                bean.setLeather_seat(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_LEATHER_SEAT)));
                bean.setAuto_air(c.getInt(c
                        .getColumnIndex(MODELS_COLUMN_AUTO_AIR)));
            }
            c.close();
        }
        return bean;
    }

    /**
     * The argument is used as the whole WHERE clause with no bound arguments, so callers must pass
     * a complete SQLite expression over models columns with any values already written in; null
     * selects every row. There is no on-sale filter here, unlike getRequirementResultModels.
     */
    public List<CarModelsBean> requirementModels(String sqlString) {
        List<CarModelsBean> carModels = new ArrayList<CarModelsBean>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TBL_NAME_MODELS, MODELS_COLUMNS, sqlString, null,
                null, null, null);
        if (null != c) {
            CarModelsBean carModelsBean;
            if (c.moveToFirst()) {
                do {
                    carModelsBean = new CarModelsBean();
                    carModelsBean.setId(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_ID))
                            + "");
                    carModelsBean.setBrand_id(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_BRAND_ID))
                            + "");
                    carModelsBean.setSeries_id(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_SERIES_ID))
                            + "");
                    carModelsBean.setYear(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_YEAR)));
                    carModelsBean.setName(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_NAME)));
                    carModelsBean.setPrice(c.getDouble(c
                            .getColumnIndex(MODELS_COLUMN_PRICE)));
                    carModelsBean.setCountry(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_COUNTRY)));
                    carModelsBean.setFuel(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_FUEL)));
                    carModelsBean.setLevel(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_LEVEL)));
                    carModelsBean.setTransmission(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_TRANSMISSION)));
                    carModelsBean
                            .setSpeed(c.getInt(c
                                    .getColumnIndex(MODELS_COLUMN_SPEED))
                                    + "");
                    carModelsBean.setSeats(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_SEATS)));
                    carModelsBean.setVolume(c.getDouble(c
                            .getColumnIndex(MODELS_COLUMN_VOLUME)));
                    carModelsBean.setEngine(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_ENGINE)));
                    carModelsBean.setDrive_way(c.getString(c
                            .getColumnIndex(MODELS_COLUMN_DRIVE_WAY)));
                    carModelsBean.setChirld_seat(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_CHIRLD_SEAT)));
                    carModelsBean.setPressure_test(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_PRESSURE_TEST)));
                    carModelsBean.setKeyless_start(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_KEYLESS_START)));
                    carModelsBean.setGps(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_GPS)));
                    carModelsBean.setEsp(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_ESP)));
                    carModelsBean.setUpslope_auxiliary(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_UPSLOPE_AUXILIARY)));
                    carModelsBean.setVista_sunroof(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_VISTA_SUNROOF)));
                    carModelsBean
                            .setDaytime_driving_lights(c.getInt(c
                                    .getColumnIndex(MODELS_COLUMN_DAYTIME_DRIVING_LIGHTS)));
                    carModelsBean
                            .setCruise_control(c.getInt(c
                                    .getColumnIndex(MODELS_COLUMN_CRUISE_CONTROL)));
                    carModelsBean.setParking_assist(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_PARKING_ASSIST)));
                    carModelsBean.setLeather_seat(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_LEATHER_SEAT)));
                    carModelsBean.setAuto_air(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_AUTO_AIR)));
                    carModels.add(carModelsBean);
                } while (c.moveToNext());
            }
            c.close();
        }
        return carModels;
    }

    /**
     * 返回满足条件车型的数量
     */
    public int requirementModelsCount(String sqlString) {
        // Counts the models matching the same kind of WHERE expression as requirementModels,
        // including models that are not on sale. Returns 0 when the cursor has no row.
        int count = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TBL_NAME_MODELS, ALL_COLUMNS_COUNT, sqlString,
                null, null, null, null);
        if (null != c) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;

    }

    /**
     * 返回满足条件车系的数量
     */
    public int requirementSeriesCount(String sqlString) {
        // The inner query reduces the matching models to one row per series_id (DISTINCT and GROUP
        // BY both collapse duplicates), and the outer query counts those rows; models in series 5,
        // 5 and 8 give 2. There is no on-sale filter.
        int count = 0;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select count(*) from ( SELECT DISTINCT "
                + MODELS_COLUMN_SERIES_ID + " from " + TBL_NAME_MODELS
                + " where " + sqlString + " GROUP BY " + MODELS_COLUMN_SERIES_ID
                + " ) model";
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /**
     * 返回满足条件，指定信息
     *
     * @param limit
     *            初始返回数量
     */
    public ArrayList<RequirementResultModelsBean> getRequirementResultModels(
            String sqlString, int limit, int offset) {
        // Works in three steps over one page of series. First it collects distinct series ids of
        // on-sale models that match the filter; then it loads each of those series if it is on
        // sale; then it fills each loaded series with its matching on-sale models. Series that are
        // off sale are dropped in the second step, so a page can hold fewer than limit entries.
        ArrayList<RequirementResultModelsBean> data = new ArrayList<RequirementResultModelsBean>();
        ArrayList<Integer> seriesIDs = new ArrayList<Integer>();
        SQLiteDatabase db = getReadableDatabase();
        // The limit string "offset,limit" uses SQLite's LIMIT a,b form, where a is the number of
        // rows to skip and b the number to return, so offset 20 and limit 10 give the 21st to the
        // 30th distinct series ids. There is no ORDER BY, so pages follow whatever order SQLite
        // returns.
        Cursor c = db.query(true, TBL_NAME_MODELS,
                new String[]{MODELS_COLUMN_SERIES_ID}, "(" + sqlString + ") AND "
                        + MODELS_COLUMN_ON_SALE + " = 1", null, null, null, null, offset + "," + limit);
        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    seriesIDs.add(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_SERIES_ID)));
                } while (c.moveToNext());
            }
            c.close();
        }
        for (int i = 0; i < seriesIDs.size(); i++) {
            // The series id comes back from the database as an int, so it is written straight into
            // the clause; at most one row is expected per id.
            c = db.query(TBL_NAME_SERIES, ALL_COLUMNS, SERIES_COLUMN_ID
                            + " = " + seriesIDs.get(i) + " AND " + SERIES_COLUMN_ON_SALE + " = 1", null,
                    null, null, null);
            if (null != c) {
                if (c.moveToFirst()) {
                    RequirementResultModelsBean resultBean = new RequirementResultModelsBean();
                    CarSeriesBean carSeriesBean = new CarSeriesBean();
                    carSeriesBean.setId(c.getInt(c
                            .getColumnIndex(SERIES_COLUMN_ID))
                            + "");
                    carSeriesBean.setBrand_id(c.getInt(c
                            .getColumnIndex(SERIES_COLUMN_BRAND_ID))
                            + "");
                    carSeriesBean.setName(c.getString(c
                            .getColumnIndex(SERIES_COLUMN_NAME)));
                    carSeriesBean.setLogo(c.getString(c
                            .getColumnIndex(SERIES_COLUMN_LOGO)));
                    resultBean.setCarSeriesBean(carSeriesBean);
                    data.add(resultBean);
                }
                c.close();
            }
        }
        for (int i = 0; i < data.size(); i++) {
            RequirementResultModelsBean resultBean = data.get(i);
            ArrayList<CarModelsBean> list = new ArrayList<CarModelsBean>();
            // The caller's filter is wrapped in parentheses so that an OR inside it, for example
            // "fuel = 'x' OR seats = 7", cannot escape the series and on-sale conditions around
            // it. Models come newest year first and then cheapest, and only id, brand, series,
            // year, name, price, speed, drive way and transmission are filled in.
            c = db.query(TBL_NAME_MODELS, ALL_COLUMNS, MODELS_COLUMN_SERIES_ID
                            + " = " + resultBean.getCarSeriesBean().getId() + " AND ("
                            + sqlString + ") AND " + MODELS_COLUMN_ON_SALE + " = 1",
                    null, null, null, MODELS_COLUMN_YEAR + " DESC,"
                            + MODELS_COLUMN_PRICE + " ASC");
            if (null != c) {
                if (c.moveToFirst()) {
                    do {
                        CarModelsBean carModelsBean = new CarModelsBean();
                        carModelsBean.setId(c.getInt(c
                                .getColumnIndex(MODELS_COLUMN_ID)) + "");
                        carModelsBean
                                .setBrand_id(c.getInt(c
                                        .getColumnIndex(MODELS_COLUMN_BRAND_ID)) + "");
                        carModelsBean
                                .setSeries_id(c.getInt(c
                                        .getColumnIndex(MODELS_COLUMN_SERIES_ID)) + "");
                        carModelsBean.setYear(c.getString(c
                                .getColumnIndex(MODELS_COLUMN_YEAR)));
                        carModelsBean.setName(c.getString(c
                                .getColumnIndex(MODELS_COLUMN_NAME)));
                        carModelsBean.setPrice(c.getDouble(c
                                .getColumnIndex(MODELS_COLUMN_PRICE)));
                        carModelsBean.setSpeed(c.getInt(c
                                .getColumnIndex(MODELS_COLUMN_SPEED)) + "");
                        carModelsBean.setDrive_way(c.getString(c
                                .getColumnIndex(MODELS_COLUMN_DRIVE_WAY)));
                        carModelsBean.setTransmission(c.getString(c
                                .getColumnIndex(MODELS_COLUMN_TRANSMISSION)));
                        list.add(carModelsBean);
                    } while (c.moveToNext());
                    // The model list is attached only when at least one model row came back;
                    // otherwise the bean keeps whatever list it started with.
                    resultBean.setCarModelsBeans(list);
                }
                c.close();
            }
        }
        return data;
    }

    /**
     * 返回满足条件，指定信息
     *
     * @param limit
     *            初始返回数量
     */
    public ArrayList<CarSeriesBean> getRequirementResultSeries(String sqlString, int limit, int offset) {
        // Runs the same paged series-id query and on-sale series lookup as
        // getRequirementResultModels but returns the series alone, with their prices. Prices are
        // read with getString, so a stored 10 gives "10" here, while getSeries gives "10.0".
        ArrayList<CarSeriesBean> data = new ArrayList<CarSeriesBean>();
        ArrayList<Integer> seriesIDs = new ArrayList<Integer>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(true, TBL_NAME_MODELS,
                new String[]{MODELS_COLUMN_SERIES_ID}, "(" + sqlString + ") AND "
                        + MODELS_COLUMN_ON_SALE + " = 1", null, null, null, null, offset + "," + limit);
        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    seriesIDs.add(c.getInt(c
                            .getColumnIndex(MODELS_COLUMN_SERIES_ID)));
                } while (c.moveToNext());
            }
            c.close();
        }
        for (int i = 0; i < seriesIDs.size(); i++) {
            c = db.query(TBL_NAME_SERIES, ALL_COLUMNS, SERIES_COLUMN_ID
                            + " = " + seriesIDs.get(i) + " AND " + SERIES_COLUMN_ON_SALE + " = 1", null,
                    null, null, null);
            if (null != c) {
                if (c.moveToFirst()) {
                    CarSeriesBean carSeriesBean = new CarSeriesBean();
                    carSeriesBean.setId(c.getInt(c
                            .getColumnIndex(SERIES_COLUMN_ID))
                            + "");
                    carSeriesBean.setBrand_id(c.getInt(c
                            .getColumnIndex(SERIES_COLUMN_BRAND_ID))
                            + "");
                    carSeriesBean.setName(c.getString(c
                            .getColumnIndex(SERIES_COLUMN_NAME)));
                    carSeriesBean.setLogo(c.getString(c
                            .getColumnIndex(SERIES_COLUMN_LOGO)));
                    carSeriesBean.setMin_price(c.getString(c
                            .getColumnIndex(SERIES_COLUMN_MIN_PRICE)));
                    carSeriesBean.setMax_price(c.getString(c
                            .getColumnIndex(SERIES_COLUMN_MAX_PRICE)));
                    data.add(carSeriesBean);
                }
                c.close();
            }
        }
        return data;
    }

    /**
     * Looks up one series by id with no on-sale filter; when nothing matches, the bean comes back
     * empty rather than null. Prices are read as doubles and turned into text, so 12 becomes
     * "12.0".
     */
    public CarSeriesBean getSeriesById(String series_id) {
        CarSeriesBean bean = new CarSeriesBean();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TBL_NAME_SERIES, SERIES_COLUMNS, SERIES_COLUMN_ID
                + "=?", new String[]{series_id}, null, null, null);
        if (c.moveToFirst()) {
            bean.setId(c.getInt(c.getColumnIndex(SERIES_COLUMN_ID)) + "");
            bean.setBrand_id(c.getInt(c.getColumnIndex(SERIES_COLUMN_BRAND_ID)) + "");
            bean.setLogo(c.getString(c.getColumnIndex(SERIES_COLUMN_LOGO)) + "");
            bean.setName(c.getString(c.getColumnIndex(SERIES_COLUMN_NAME)));
            bean.setMax_price(c.getDouble(c.getColumnIndex(SERIES_COLUMN_MAX_PRICE)) + "");
            bean.setMin_price(c.getDouble(c.getColumnIndex(SERIES_COLUMN_MIN_PRICE)) + "");
        }
        c.close();
        return bean;
    }

    /**
     * Returns the version text from the first row of db_versions, with no ordering. It falls back
     * to "1.0" when the table is empty or the query throws, for example when the table does not
     * exist; the exception is printed. The finally block closes the cursor whether or not the read
     * succeeded.
     */
    public String getDbVersion() {
        String version = "1.0";
        SQLiteDatabase db;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.query("db_versions", new String[]{"version"}, null, null, null, null, null);
            if (c.moveToFirst()) {
                version = c.getString(c.getColumnIndex("version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null) {
                c.close();
            }
        }
        return version;
    }

}
