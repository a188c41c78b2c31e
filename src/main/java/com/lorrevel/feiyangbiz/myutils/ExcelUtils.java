/*
 * Writes .xls reports with jxl in two steps. A create call writes a new file with one header row.
 * An append call then reopens that file, copies it into a writable workbook and adds data rows
 * after the rows already there. The two statement variants also add a total row last. Append must
 * come after an init on the same file name, otherwise reading the workbook fails and the failure
 * toast appears.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 导出 .xls 表格（jxl）：先 initXxx(文件名, 表头) 建表写表头，再 writeXxx(行数据, 文件名, ...) 把数据行接在后面。
 * 出错时在主线程提示。
 */
public class ExcelUtils {

    private static final String TAG = "ExcelUtils";

    /**
     * 建表并写表头
     */
    public static void initExcel(String fileName, String[] colName) {
        // Any existing file at this path is replaced by the new workbook.
        create(fileName, "Sheet1", colName);
    }

    /**
     * 通联对账单：建表并写表头
     */
    public static void initCultureExcel(String fileName, String[] colName) {
        create(fileName, "对账单", colName);
    }

    /**
     * 惠民券对账单：建表并写表头
     */
    public static void initZZCultureExcel(String fileName, String[] colName) {
        create(fileName, "惠民券对账单", colName);
    }

    public static void writeObjListToExcel(ArrayList<ArrayList<String>> objList, String fileName, Context c) {
        // These three writers are identical: they append rows with no total row.
        append(objList, fileName, c, null);
    }

    public static void writeExcelStoreBill(ArrayList<ArrayList<String>> objList, String fileName, Context c) {
        append(objList, fileName, c, null);
    }

    public static void writeExcelSmallBill(ArrayList<ArrayList<String>> objList, String fileName, Context c) {
        append(objList, fileName, c, null);
    }

    /**
     * 通联对账单数据行，末行为合计：优惠合计和实付合计写在表头“优惠（券）”“实付金额”所在列
     */
    public static void writeObjListToExcel2(ArrayList<ArrayList<String>> objList, String fileName, Context c,
                                            String[] titles, BigDecimal discount, BigDecimal allMoney) {
        // For example, with titles {"日期", "优惠（券）", "实付金额"}, the last row becomes {"合计", discount,
        // allMoney}.
        append(objList, fileName, c, totalRow(titles, discount, allMoney));
    }

    /**
     * 惠民券对账单数据行，末行为合计（同 writeObjListToExcel2）
     */
    public static void writeObjListToExcel3(ArrayList<ArrayList<String>> objList, String fileName, Context c,
                                            String[] titles, BigDecimal discount, BigDecimal allMoney) {
        append(objList, fileName, c, totalRow(titles, discount, allMoney));
    }

    private static void create(String fileName, String sheetName, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(fileName));
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            // A null header array produces a sheet with no header row.
            for (int col = 0; colName != null && col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col]));
            }
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            Log.e(TAG, "create " + fileName, e);
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
                // The partly written file is removed so a later append does not read a broken
                // workbook.
                new File(fileName).delete();
            }
        }
    }

    private static List<String> totalRow(String[] titles, BigDecimal discount, BigDecimal allMoney) {
        List<String> row = new ArrayList<>();
        for (int i = 0; titles != null && i < titles.length; i++) {
            // Column 0 always holds 合计, even if its title would match. Titles that match nothing,
            // or whose amount is null, get an empty cell.
            row.add(i == 0 ? "合计" : "优惠（券）".equals(titles[i]) && discount != null ? discount.toPlainString()
                    : "实付金额".equals(titles[i]) && allMoney != null ? allMoney.toPlainString() : "");
        }
        return row;
    }

    /**
     * 在 init 写好的表后面接上数据行（和合计行）
     */
    private static void append(ArrayList<ArrayList<String>> objList, String fileName, Context c, List<String> lastRow) {
        Workbook old = null;
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            // A jxl Workbook is read-only, so the file is read and then copied into a writable
            // workbook on the same file.
            old = Workbook.getWorkbook(file);
            workbook = Workbook.createWorkbook(file, old);
            WritableSheet sheet = workbook.getSheet(0);
            // The rows are copied into a new list, so adding the total row does not change the
            // caller's list.
            List<List<String>> rows = new ArrayList<List<String>>(objList);
            if (lastRow != null) {
                rows.add(lastRow);
            }
            // Rows start right after the existing ones. With only the header present, getRows() is
            // 1, so data begins on row 1 and the total row follows the last data row.
            int start = sheet.getRows();
            for (int r = 0; r < rows.size(); r++) {
                for (int col = 0; col < rows.get(r).size(); col++) {
                    // Every cell is written as a text Label, including numbers and totals.
                    sheet.addCell(new Label(col, start + r, rows.get(r).get(col)));
                }
            }
            workbook.write();
            workbook.close();
            // The source workbook is closed only after the copy has been written and closed.
            old.close();
        } catch (Exception e) {
            Log.e(TAG, "write " + fileName, e);
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
            }
            if (old != null) {
                old.close();
            }
            // A Toast needs a looper thread, so it is posted to the main looper. This lets append
            // run on any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(c, "表格导出失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
