package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 导出 .xls 表格：写成 Excel 2003 XML 表格（SpreadsheetML，UTF-8），Excel、WPS 等都按表格打开。
 * 用法同各页面：先 initXxx(文件名, 表头) 建表并写表头，再 writeXxx(行数据, 文件名, ...) 把数据行接在表头后面。
 * 写表在后台线程调用，出错时在主线程提示。
 */
public class ExcelUtils {

    private static final String TAG = "ExcelUtils";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 建表并写表头
     */
    public static void initExcel(String fileName, String[] colName) {
        writeSheet(fileName, "Sheet1", headerRows(colName));
    }

    /**
     * 通联对账单：建表并写表头
     */
    public static void initCultureExcel(String fileName, String[] colName) {
        writeSheet(fileName, "对账单", headerRows(colName));
    }

    /**
     * 惠民券对账单：建表并写表头
     */
    public static void initZZCultureExcel(String fileName, String[] colName) {
        writeSheet(fileName, "惠民券对账单", headerRows(colName));
    }

    public static void writeObjListToExcel(ArrayList<ArrayList<String>> objList, String fileName, Context c) {
        appendRows(objList, fileName, c, null);
    }

    public static void writeExcelStoreBill(ArrayList<ArrayList<String>> objList, String fileName, Context c) {
        appendRows(objList, fileName, c, null);
    }

    public static void writeExcelSmallBill(ArrayList<ArrayList<String>> objList, String fileName, Context c) {
        appendRows(objList, fileName, c, null);
    }

    /**
     * 通联对账单数据行，末行为合计：优惠合计和实付合计写在表头“优惠（券）”“实付金额”所在列
     */
    public static void writeObjListToExcel2(ArrayList<ArrayList<String>> objList, String fileName, Context c,
                                            String[] titles, BigDecimal discount, BigDecimal allMoney) {
        appendRows(objList, fileName, c, totalRow(titles, discount, allMoney));
    }

    /**
     * 惠民券对账单数据行，末行为合计（同 writeObjListToExcel2）
     */
    public static void writeObjListToExcel3(ArrayList<ArrayList<String>> objList, String fileName, Context c,
                                            String[] titles, BigDecimal discount, BigDecimal allMoney) {
        appendRows(objList, fileName, c, totalRow(titles, discount, allMoney));
    }

    private static List<List<String>> headerRows(String[] colName) {
        List<List<String>> rows = new ArrayList<>();
        rows.add(colName == null ? new ArrayList<String>() : Arrays.asList(colName));
        return rows;
    }

    private static List<String> totalRow(String[] titles, BigDecimal discount, BigDecimal allMoney) {
        int n = titles == null ? 0 : titles.length;
        int discountAt = indexOf(titles, "优惠（券）");
        int moneyAt = indexOf(titles, "实付金额");
        n = Math.max(n, Math.max(discountAt, moneyAt) + 1);
        List<String> row = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            row.add("");
        }
        row.set(0, "合计");
        if (discountAt >= 0 && discount != null) {
            row.set(discountAt, discount.toPlainString());
        }
        if (moneyAt >= 0 && allMoney != null) {
            row.set(moneyAt, allMoney.toPlainString());
        }
        return row;
    }

    private static int indexOf(String[] titles, String name) {
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                if (name.equals(titles[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 读出 init 写好的表（表名、已有行），在后面接上数据行（和合计行）后重写文件
     */
    private static void appendRows(ArrayList<ArrayList<String>> objList, String fileName, Context c,
                                   List<String> lastRow) {
        try {
            String xml = new String(readAll(new File(fileName)), UTF8);
            Matcher name = Pattern.compile("<Worksheet ss:Name=\"([^\"]*)\"").matcher(xml);
            String sheetName = name.find() ? unescape(name.group(1)) : "Sheet1";
            List<List<String>> rows = readRows(xml);
            if (objList != null) {
                rows.addAll(objList);
            }
            if (lastRow != null) {
                rows.add(lastRow);
            }
            if (!writeSheet(fileName, sheetName, rows)) {
                showError(c);
            }
        } catch (IOException e) {
            Log.e(TAG, "read " + fileName, e);
            showError(c);
        }
    }

    private static List<List<String>> readRows(String xml) {
        List<List<String>> rows = new ArrayList<>();
        Matcher row = Pattern.compile("<Row>(.*?)</Row>", Pattern.DOTALL).matcher(xml);
        Pattern data = Pattern.compile("<Data ss:Type=\"\\w+\">(.*?)</Data>", Pattern.DOTALL);
        while (row.find()) {
            List<String> cells = new ArrayList<>();
            Matcher cell = data.matcher(row.group(1));
            while (cell.find()) {
                cells.add(unescape(cell.group(1)));
            }
            rows.add(cells);
        }
        return rows;
    }

    private static boolean writeSheet(String fileName, String sheetName, List<? extends List<String>> rows) {
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(fileName), UTF8);
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            out.write("<?mso-application progid=\"Excel.Sheet\"?>\n");
            out.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                    + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
            out.write("<Worksheet ss:Name=\"" + escape(sheetName) + "\">\n<Table>\n");
            for (List<String> row : rows) {
                out.write("<Row>");
                for (String value : row) {
                    out.write("<Cell><Data ss:Type=\"String\">" + escape(value) + "</Data></Cell>");
                }
                out.write("</Row>\n");
            }
            out.write("</Table>\n</Worksheet>\n</Workbook>\n");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + fileName, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * XML 转义；XML 1.0 不允许的控制字符去掉
     */
    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\n':
                    sb.append("&#10;");
                    break;
                default:
                    if (ch >= 0x20 || ch == '\t' || ch == '\r') {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }

    private static String unescape(String s) {
        return s.replace("&#10;", "\n").replace("&quot;", "\"").replace("&gt;", ">")
                .replace("&lt;", "<").replace("&amp;", "&");
    }

    private static void showError(final Context c) {
        if (c == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, "表格导出失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
