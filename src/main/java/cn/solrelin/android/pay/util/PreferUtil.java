/*
 * Stores pay settings in three private SharedPreferences files: pay interfaces, billing points
 * keyed to a pay entry, and the current company choice. Save methods write a string or int and
 * commit synchronously. Delete methods remove an entry only when the given item's state is 1,
 * using its trimmed key. Key-set and value getters read the same files back, and getCurCompany
 * falls back to CommonFunc's default until a company has been saved.
 */
package cn.solrelin.android.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.solrelin.android.pay.connec.Item;

import java.util.Set;

public class PreferUtil
{
    private static final String PREFER_FILE_PAY = "solrelin_pay_pay.src"; 
    private static final String PREFER_FILE_DATA = "solrelin_data_data.src";
    private static final String PREFER_FILE_CHOOSE = "solrelin_pay_choose.src";
    private static final String PREFER_KEY_COMPANY = "cur_company";
    
    // 保存支付接口;
    public static void savePay(Context context,String key,String value){
        
        SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_PAY, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Concatenating "" turns a null key into the literal key "null" instead of a null key.
        editor.putString(key+"", value);
        // commit writes to disk before returning; its boolean result is ignored.
        editor.commit();
    }
    
    // 保存计费点;
    public static void saveData(Context context,String key,String value){
        
        SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_DATA, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(key+"", value);
        editor.commit();
    }

    // 删除支付信息
    public static void deletePay(Context context, Item item){
        
        // Items with any other state are left stored.
        if(item.getState() == 1){
            SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_PAY, Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            // The key is trimmed here but not when saving, so a key saved with surrounding spaces
            // is not matched.
            editor.remove(item.getKey().trim());
            editor.commit();
        }
    }
    
    
    // 删除计费点
    public static void deleteData(Context context, Item item){
        
        if(item.getState() == 1){
            SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_DATA, Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.remove(item.getKey().trim());
            editor.commit();
        }
    }
    
    // 获得支付的所有key
    public static Set<String> getAllPayKey(Context context){
        
        SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_PAY, Context.MODE_PRIVATE);
        // The set comes from the map returned by getAll, which Android documents must not be
        // modified.
        return preferences.getAll().keySet();
    }
    
    // 获得计费点的所有key
    public static Set<String> getAllDataKey(Context context){
        
        SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_DATA, Context.MODE_PRIVATE);
        return preferences.getAll().keySet();
    }
    
    // 获得支付接口;
    public static String getPayValue(Context context,String key){
        
        SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_PAY, Context.MODE_PRIVATE);
        // Returns null when the key has never been saved.
        String value = preferences.getString(key, null);
        return value;
    }
    
    // 获得计费点:对应支付的键
    public static String getDataValue(Context context,String key){
        
        SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_DATA, Context.MODE_PRIVATE);
        String value = preferences.getString(key, null);
        return value;
    }
    
    // 获取当前选择的公司，未保存时使用默认值
    public static int getCurCompany(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_CHOOSE, Context.MODE_PRIVATE);
        // The default applies only until saveCurCompany stores a value, after which the stored int
        // wins.
        int  ret = preferences.getInt(PREFER_KEY_COMPANY, CommonFunc.getDefaultCompany(context));
        return ret;
    }
    
    public static void saveCurCompany(Context context,int type){
        
        SharedPreferences preferences = context.getSharedPreferences(PREFER_FILE_CHOOSE, Context.MODE_PRIVATE);
        Editor editer = preferences.edit();
        editer.putInt(PREFER_KEY_COMPANY, type);
        editer.commit();
    }
}
