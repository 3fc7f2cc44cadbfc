/*
 * Keeps one remembered username and password in a SQLite table through DbModel, using static
 * helpers that each build a short-lived instance per call. Every query uses the always-true
 * condition 1=1, so the whole table is treated as a single record. save deletes all rows before
 * inserting id 1. Failures are printed and swallowed, so callers never see exceptions.
 */
package Fast.DAL;

import Fast.SQLite.DbModel;

import android.content.Context;

public class UserRemember extends DbModel<Fast.Model.UserRemember> {

    public UserRemember(Context context) {
        super(context, null);
    }

    /**
     * Never returns null: a missing row and a thrown exception both produce a fresh, empty model.
     */
    public static Fast.Model.UserRemember get(Context context){
        Fast.Model.UserRemember newInstance = null;
        try{
            UserRemember userRemember = new UserRemember(context);
            newInstance = userRemember.findWhere("1=1");
        }catch (Exception e){
            e.printStackTrace();
        }
        if(newInstance == null){
            newInstance = new Fast.Model.UserRemember();
        }
        return newInstance;
    }

    /**
     * Because the delete runs first, a failing insert leaves the table empty rather than holding
     * the old credentials.
     */
    public static void save(Context context , String username ,String password){
        Fast.Model.UserRemember newInstance = new Fast.Model.UserRemember();
        newInstance.id = 1;
        newInstance.username = username;
        newInstance.password = password;

        try{
            UserRemember userRemember = new UserRemember(context);
            userRemember.deleteWhere("1=1");
            userRemember.save(newInstance);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clear(Context context){
        try{
            UserRemember userRemember = new UserRemember(context);
            userRemember.deleteWhere("1=1");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true both when no row exists and when the lookup throws, since either case leaves
     * newInstance null.
     */
    public static boolean isEmpty(Context context){
        Fast.Model.UserRemember newInstance = null;
        try{
            UserRemember userRemember = new UserRemember(context);
            newInstance = userRemember.findWhere("1=1");
        }catch (Exception e){
            e.printStackTrace();
        }
        return newInstance == null;
    }

}
