/*
 * Wraps Retrofit calls so each response is routed to one of several caller-supplied result
 * listeners. Every public method enqueues the given Call with an anonymous subclass of an
 * Http*CallBack base class. Its overrides turn array, map, object and failure outcomes into
 * onSuccess or onFailure on the caller's listener. The method then hands the call to the activity
 * through addRequrst when an activity is given. The methods differ only in which base class parses
 * the body and which outcomes count as success, and no state is kept between calls.
 */
package cn.bratator.viewModel;

import cn.bratator.common.base.BaseActivity;
import cn.bratator.common.base.BaseViewModel;
import cn.bratator.listener.HttpCallBack;
import cn.bratator.listener.HttpCallBack1;
import cn.bratator.listener.HttpObjectCallBack;
import cn.bratator.listener.HttpObjectCallBackID;
import cn.bratator.listener.HttpObjectCallBackNew;
import cn.bratator.listener.ResultArrayCallBackNew;
import cn.bratator.listener.ResultMapCallBack;
import cn.bratator.listener.ResultMapObjectCallBack;
import cn.bratator.listener.ResultObjectCallBack;
import cn.bratator.listener.ResultObjectCallBackNew;
import cn.bratator.listener.ResultStringCallBack;
import cn.bratator.utils.Cmd;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class UtilModel extends BaseViewModel {

    /**
     * Only an array body counts as success; a map body is always reported as a failure whose
     * message depends on its "ret" entry. callBack is invoked without a null check, so it must be
     * non-null.
     */
    public static void FetchList(BaseActivity activity,Call request, ResultArrayCallBackNew callBack) {
        // The raw Call is assigned to Call<String> through an unchecked conversion, so no type
        // check happens here.
        Call<String> w = request;
        w.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList body) {
                callBack.onSuccess(body);

            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                // There are three cases: a "ret" equal to Cmd.HttpResultEmpty passes that constant
                // on, a "ret" equal to "Error" passes the map's "error" entry instead, and any
                // other "ret" value is itself passed as the failure message.
                if(map.get("ret").equals(Cmd.HttpResultEmpty))
                    callBack.onFailure(Cmd.HttpResultEmpty);
                else if(map.get("ret").equals("Error")) {
                    callBack.onFailure(map.get("error"));
                }
                else
                    callBack.onFailure(map.get("ret"));
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        });
        // Registration happens after enqueue; with a null activity the call is still sent but is
        // not handed to any activity.
        if(activity!=null)
            activity.addRequrst(w);
    }

    /**
     * This is the reverse of FetchList: a map body is the success case and an array body is routed
     * to failure. Both listener calls are skipped when callBack is null, so passing null just
     * fires the request.
     */
    public static void FetchMap(BaseActivity activity,Call request, ResultStringCallBack callBack) {
        Call<String> w = request;
        w.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList body) {
                // This calls the two-argument onFailure inherited from HttpCallBack, not the
                // one-argument override below.
                this.onFailure(null, null);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if(callBack!=null)
                    callBack.onSuccess(map);
            }

            @Override
            public void onFailure(String error) {
                if(callBack!=null)
                    callBack.onFailure(error);
            }
        });
        if(activity!=null)
            activity.addRequrst(w);
    }

    public static void FetchMapObject(BaseActivity activity,Call request, ResultMapObjectCallBack callBack) {
        Call<String> w = request;
        // HttpCallBack1 delivers map values as Object rather than String, and callBack is used
        // here without a null check.
        w.enqueue(new HttpCallBack1(activity) {
            @Override
            public void onArrayCallBack(ArrayList body) {
                this.onFailure(null, null);
            }

            @Override
            public void onMapCallBack(Map<String, Object> map) {
                callBack.onSuccess(map);
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        });
        if(activity!=null)
            activity.addRequrst(w);
    }

    /**
     * This overload is chosen by listener type; unlike the ResultMapObjectCallBack version, it
     * parses through HttpObjectCallBack and tolerates a null callBack.
     */
    public static void FetchMapObject(BaseActivity activity,Call request, ResultMapCallBack callBack) {
        Call<Object> w = request;
        w.enqueue(new HttpObjectCallBack(activity) {
            @Override
            public void onObjectCallBack(Object result)  {

            }

            @Override
            public void onArrayCallBack(ArrayList body) {
                this.onFailure(null, null);
            }

            @Override
            public void onMapCallBack(Map<String, Object> map) {
                if(callBack!=null)
                    callBack.onSuccess(map);
            }

            @Override
            public void onFailure(String error) {
                if(callBack!=null)
                    callBack.onFailure(error);
            }
        });
        if(activity!=null)
            activity.addRequrst(w);
    }

    /**
     * Object and array bodies both count as success and go to the same onSuccess. A map body is a
     * failure carrying its "ret" value, and Cmd.HttpResultEmpty is passed through as is.
     */
    public static void FetchObject(BaseActivity activity,Call request, ResultObjectCallBack callBack) {
        Call<Object> w = request;
        w.enqueue(new HttpObjectCallBack(activity) {
            @Override
            public void onObjectCallBack(Object result)  {
                callBack.onSuccess(result);
            }

            @Override
            public void onArrayCallBack(ArrayList body) {
                callBack.onSuccess(body);
            }

            @Override
            public void onMapCallBack(Map<String, Object> map) {
                if(map.get("ret").equals(Cmd.HttpResultEmpty))
                    callBack.onFailure(Cmd.HttpResultEmpty);
                else
                    callBack.onFailure(map.get("ret").toString());
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        });
        if(activity!=null)
            activity.addRequrst(w);
    }

    /**
     * Turns a run of "<name=value>" elements into comma-separated JSON-style "name":"value" pairs
     * without enclosing braces. index marks where the current token starts, and len counts the
     * characters since then plus one, which is why each substring ends at index+len-1. Example:
     * "<a=1>" sets index to 1 at '<', takes name "a" at '=', then at '>' appends the quoted pair
     * a:1 plus a comma, which is trimmed at the end.
     */
    private static String GetString(String input){
        int index = 0;
        int len = 0;
        String name="";
        int a = 0;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char s = input.charAt(i);
            // A '<' starts a new element only at the start of the input or right after a '>';
            // anywhere else it is kept as ordinary text.
            if(s == '<'&&(i == 0 || input.charAt(i-1)=='>')){
                index = i+1;
                len = 0;
            }
            else if(s == '='&&a == 0){
                name = input.substring(index,len+ index-1);
                index = i+1;
                len = 0;
                a = 1;
            }
            else if(s == '>'){
                key.append("\""+name+"\":\"" + input.substring(index,index+len-1)+"\",");
                a = 0;
            }
            len++;
        }
        // Drops the trailing comma; input with no '>' yields an empty string.
        if(key.length()>0)
            return key.substring(0,key.length()-1);
        return "";
    }

    /**
     * Same routing as the ResultObjectCallBack overload, but parsing goes through
     * HttpObjectCallBackNew and results go to a ResultObjectCallBackNew.
     */
    public static void FetchObject(BaseActivity activity,Call request, ResultObjectCallBackNew callBack) {
        Call<Object> w = request;
        w.enqueue(new HttpObjectCallBackNew(activity) {
            @Override
            public void onObjectCallBack(Object result)  {
                callBack.onSuccess(result);
            }

            @Override
            public void onArrayCallBack(ArrayList body) {
                callBack.onSuccess(body);
            }

            @Override
            public void onMapCallBack(Map<String, Object> map) {
                if(map.get("ret").equals(Cmd.HttpResultEmpty))
                    callBack.onFailure(Cmd.HttpResultEmpty);
                else
                    callBack.onFailure(map.get("ret").toString());
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        });
        if(activity!=null)
            activity.addRequrst(w);
    }





    /**
     * Same routing as FetchObject, with parsing done by HttpObjectCallBackID.
     */
    public static void FetchIDObject(BaseActivity activity,Call request, ResultObjectCallBack callBack) {
        Call<Object> w = request;
        w.enqueue(new HttpObjectCallBackID(activity) {
            @Override
            public void onObjectCallBack(Object result)  {
                callBack.onSuccess(result);
            }

            @Override
            public void onArrayCallBack(ArrayList body) {
                callBack.onSuccess(body);
            }

            @Override
            public void onMapCallBack(Map<String, Object> map) {
                if(map.get("ret").equals(Cmd.HttpResultEmpty))
                    callBack.onFailure(Cmd.HttpResultEmpty);
                else
                    callBack.onFailure(map.get("ret").toString());
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        });
        if(activity!=null)
            activity.addRequrst(w);
    }
}
