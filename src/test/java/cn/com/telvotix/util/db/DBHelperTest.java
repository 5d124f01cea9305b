/*
 * Tests DBHelper, a shared instance over a SQLite file that is installed from a bundled copy at
 * version "1.3". setUp deletes the file so that each test opens a fresh copy, and tearDown closes
 * the shared instance so the next getInstance reopens it. The tests cover installing the file,
 * applying a downloaded update archive on the next application start, and the lookup queries
 * against the bundled data.
 */
package cn.com.telvotix.util.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.beans.CarBrandBean;
import cn.com.telvotix.beans.CarModelsBean;
import cn.com.telvotix.beans.CarSeriesBean;
import cn.com.telvotix.beans.CarSubBrandBean;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.beans.ContrastCarBean;
import cn.com.telvotix.beans.InquiryCityBean;
import cn.com.telvotix.beans.InquiryProvinceBean;
import cn.com.telvotix.beans.QueryCarSeriesBean;
import cn.com.telvotix.beans.RequirementResultModelsBean;
import cn.com.telvotix.util.ZipUtils;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private Context ctx;
    private File dbFile;
    private DBHelper db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The database path is the helper's directory with its file name appended.
        dbFile = new File(DBHelper.getDBDir(ctx) + DBHelper.DBFileName);
        dbFile.delete();
        db = DBHelper.getInstance(ctx);
    }

    @After
    public void tearDown() {
        DBHelper.closeDBHelper();
    }

    @Test
    public void installCopiesAssetWhenFileIsMissingOrUnopenable() {
        DBHelper.closeDBHelper();
        dbFile.delete();
        // A directory in place of the file cannot be opened as a database. Reopening still yields
        // version "1.3" and leaves a regular file, so the bundled copy has been installed over it.
        dbFile.mkdir();
        assertEquals("1.3", DBHelper.getInstance(ctx).getDbVersion());
        assertTrue(dbFile.isFile());
    }

    @Test
    public void anUpdateDownloadedIsAppliedAtTheNextStart() throws Exception {
        // Builds a minimal update database at version "1.4" containing one brand.
        File src = new File(ctx.getCacheDir(), "autodata_v2.db");
        SQLiteDatabase up = SQLiteDatabase.openOrCreateDatabase(src, null);
        up.execSQL("CREATE TABLE db_versions (version TEXT)");
        up.execSQL("INSERT INTO db_versions VALUES ('1.4')");
        up.execSQL("CREATE TABLE brands (id INTEGER, name TEXT, logo TEXT, pinyin TEXT, ancestry INTEGER, on_sale INTEGER)");
        up.execSQL("INSERT INTO brands VALUES (20, '特斯拉', '', 'tesila', 0, 1)");
        up.close();
        File zip = new File(DBHelper.getDBDir(ctx) + DBHelper.DBUpFileName);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry(src.getName()));
        out.write(Files.readAllBytes(src.toPath()));
        out.close();
        // The archive is placed where updates are expected and is also unpacked into TempDBUpDir,
        // as it would be after a download.
        ZipUtils.upZipFile(zip, DBHelper.TempDBUpDir);

        ((GlobalVariable) ctx).onCreate();

        // Starting the application applies the update and then deletes both the archive and the
        // extracted file.
        assertFalse(zip.exists());
        assertFalse(new File(DBHelper.TempDBUpDir + src.getName()).exists());
        db = DBHelper.getInstance(ctx);
        assertEquals("1.4", db.getDbVersion());
        List<CarBrandBean> brands = db.getBrands();
        assertEquals("特斯拉", brands.get(0).getName());
        // The update gives this brand no sales figure, and its count reads 0.
        assertEquals(0, brands.get(0).getSales_cnt());
    }

    @Test
    public void upDataBaseKeepsArchiveWhenEntryIsNotExtracted() throws Exception {
        File zip = new File(DBHelper.getDBDir(ctx) + DBHelper.DBUpFileName);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The entry is written but never unpacked into the temp folder. upDataBase therefore
        // leaves the archive in place and the version stays at "1.3".
        out.putNextEntry(new ZipEntry("never_extracted.db"));
        out.close();
        DBHelper.upDataBase(ctx);
        assertTrue(zip.exists());
        assertEquals("1.3", DBHelper.getInstance(ctx).getDbVersion());
    }

    @Test
    public void regions() {
        List<String> cities = new ArrayList<String>();
        for (CityBean c : db.getCities()) {
            cities.add(c.getName());
        }
        // The exact order returned by the query is asserted, not only which cities are present.
        assertEquals(Arrays.asList("北京", "重庆", "广州", "杭州", "南京", "宁波", "上海", "苏州", "深圳", "天津"), cities);

        List<String> groups = new ArrayList<String>();
        for (InquiryProvinceBean p : db.getProvinceAndCities()) {
            groups.add(p.getName() + names(p.getCities()));
        }
        // Provinces are listed with their cities nested, and the municipalities group comes first.
        assertEquals("[直辖市[北京, 上海, 天津, 重庆], 江苏[南京, 苏州], 浙江[杭州, 宁波], 广东[广州, 深圳]]",
                groups.toString());
    }

    @Test
    public void brandsSubBrandsSeriesModels() {
        List<String> brands = new ArrayList<String>();
        for (CarBrandBean b : db.getBrands()) {
            // Each entry is a brand name followed by its sales count, for example "大众1260".
            brands.add(b.getName() + b.getSales_cnt());
        }
        assertEquals(Arrays.asList("宝马640", "大众1260", "丰田980", "吉利汽车1530"), brands);
        List<String> subs = new ArrayList<String>();
        for (CarSubBrandBean b : db.getSubBrands("1")) {
            subs.add(b.getName());
        }
        assertEquals(Arrays.asList("上汽大众", "一汽-大众", "大众(进口)"), subs);
        List<String> series = new ArrayList<String>();
        for (CarSeriesBean s : db.getSeries("1")) {
            series.add(s.getId() + s.getName());
        }
        // The series are sorted here, so only their ids and names are checked, not the order the
        // query returns them in.
        Collections.sort(series);
        assertEquals(Arrays.asList("1速腾", "2迈腾", "4朗逸", "5帕萨特", "6途锐"), series);
        assertEquals(Arrays.asList("1", "2", "3"), ids(db.getModels("1")));
        assertEquals("7", db.getCarModelById("3").getSpeed());
        // Model 5 is the one returned as the newest in series 2.
        assertEquals("5", db.getTheNewestCarModel("2").getId());
    }

    @Test
    public void searchSeriesByName() {
        List<String> found = new ArrayList<String>();
        for (QueryCarSeriesBean s : db.queryCarSeries("宝马")) {
            found.add(s.getBrand_name() + s.getName() + s.getMin_price());
        }
        Collections.sort(found);
        // The name search matches series under several sub-brands and reports the minimum price
        // with two decimals, as in "76.90".
        assertEquals(Arrays.asList("华晨宝马宝马3系29.39", "华晨宝马宝马5系42.69", "宝马(进口)宝马X576.90"), found);
        assertEquals("宝马X5", db.queryCarSeriesById("12").getName());
    }

    @Test
    public void requirementFilters() {
        String suv = "(level LIKE 'SUV')";
        assertEquals(4, db.requirementModelsCount(suv));
        assertEquals(3, db.requirementSeriesCount(suv));
        // The two numbers behave as page size and offset. Three SUV series give 2 rows at offset 0
        // and 1 row at offset 2.
        assertEquals(2, db.getRequirementResultSeries(suv, 2, 0).size());
        assertEquals(1, db.getRequirementResultSeries(suv, 2, 2).size());
        List<RequirementResultModelsBean> result = db.getRequirementResultModels(
                "(price >= 12 AND price <= 18)", 10, 0);
        // Matching models come back grouped under their series. Series 1 holds models 1, 2 and 3
        // in that order.
        assertEquals("1", result.get(0).getCarSeriesBean().getId());
        assertEquals(Arrays.asList("1", "2", "3"), ids(result.get(0).getCarModelsBeans()));
        // model 4 of series 1 is the only match of the first term, and it is off sale
        String offSaleOrSuv = "(price >= 15 AND price <= 16) OR level LIKE 'SUV'";
        // With the off-sale model excluded, only the SUV term matches, which gives 3 series and 3
        // grouped results.
        assertEquals(3, db.getRequirementResultSeries(offSaleOrSuv, 10, 0).size());
        assertEquals(3, db.getRequirementResultModels(offSaleOrSuv, 10, 0).size());
    }

    @Test
    public void comparisonListKeepsOrderAndDefaultChecked() {
        ((GlobalVariable) ctx).addPKCarDefaultCheckedId("23");
        List<String> rows = new ArrayList<String>();
        // The ids keep the order they are given in and may have spaces after the commas. Only id
        // 23, which was added as default-checked, comes back checked.
        for (ContrastCarBean b : db.getModelsByIds("23, 3,13")) {
            rows.add(b.getModelsId() + ":" + b.isChecked());
        }
        assertEquals(Arrays.asList("23:true", "3:false", "13:false"), rows);
    }

    @Test
    public void dataVersion() {
        assertEquals("1.3", db.getDbVersion());
    }

    @Test
    public void emptyIdsGiveEmptyLists() {
        // Both an empty id string and null yield empty lists rather than errors.
        assertTrue(db.getSubBrands("").isEmpty());
        assertTrue(db.getSeries(null).isEmpty());
        assertTrue(db.getModelsByIds("").isEmpty());
    }

    @Test
    public void absentIdsGiveNull() {
        // An id with no row gives null rather than an empty bean.
        assertNull(db.getCarModelById("999"));
        assertNull(db.queryCarSeriesById("999"));
    }

    @Test
    public void offSaleRowsAreFilteredOnlyWhereListed() {
        assertTrue(db.getSubBrands("13").isEmpty());
        assertTrue(db.queryCarSeries("捷达").isEmpty());
        assertNull(db.queryCarSeriesById("3"));
        // A lookup of a single model by id still returns model 4 even though it is off sale, while
        // the three list queries above hide their off-sale rows.
        assertEquals("230TSI 自动舒适型", db.getCarModelById("4").getName());
    }

    /**
     * Formats city names the way List.toString does, as in "[南京, 苏州]", so they can be compared
     * against one expected string.
     */
    private static String names(List<InquiryCityBean> cities) {
        List<String> out = new ArrayList<String>();
        for (InquiryCityBean c : cities) {
            out.add(c.getName());
        }
        return out.toString();
    }

    /**
     * Collects model ids in list order, so that a test can check both which models are present and
     * their order.
     */
    private static List<String> ids(List<? extends CarModelsBean> models) {
        List<String> out = new ArrayList<String>();
        for (CarModelsBean m : models) {
            out.add(m.getId());
        }
        return out;
    }
}
