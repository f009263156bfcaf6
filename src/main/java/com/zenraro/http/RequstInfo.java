/*
 * Describes one pageable request: an endpoint type, a result class, a callback and a string map of
 * named parameters, with the whole object handed to MyRequest.postRequest. refreshData and
 * loadMoreData rewrite the limit entry before each post, so one instance serves every page.
 */
package com.zenraro.http;

import com.zenraro.http.rs.Result;
import com.zenraro.pmodel.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class RequstInfo<D extends Result> {
    private final MyRequest mRequest;
    public String type;
    public String mParamsNames[];
    public ResultCallback<D> mCallback;
    public Class<D> clazz;
    public final Map<String, String> mMap;
    /**
     * 默认第一页是0
     */
    public int mPageIndex;
    /**
     * 间隔数
     */
    public int mPageOffset;
    /**
     * 最大索引
     */
    public int mPageMaxIndex = -2;
    private String mMethodName;
    private int mSynchroniz = 2;
    /**
     *是否还有更多数据
     */
    public boolean hasMoreData;


    private static final String LIMITNAME = "limit";//服务器上的参数名称
    private static final String OFFSETNAME = "offset";


    public String getmMethodName(){
        return mMethodName;
    }
    /**
     * Registers itself on the callback before mMap is assigned, so the callback gets this object
     * while its map is still null.
     */
    public RequstInfo(MyRequest myRequest, String type, String[] names, Class<D> clazz, BaseModel.RCallback<D> callback) {
        this.type = type;
        this.mParamsNames = names;
        this.mCallback = callback;
        this.mRequest = myRequest;
        this.clazz = clazz;
        callback.setRequestInfo(this);
        mMethodName = callback.getmMethodName();
        mMap = new HashMap<String, String>();
    }
    /**
     * The limit key takes mPageIndex, still 0 here, and offset takes pageOffset: pageOffset 20
     * gives limit "0", offset "20".
     */
    public RequstInfo(MyRequest myRequest, String type, String[] names, Class<D> clazz, BaseModel.RCallback<D> callback, int pageOffset) {
        this(myRequest, type, names, clazz, callback);
        mPageOffset = pageOffset;
        mMap.put(LIMITNAME,""+mPageIndex);
        mMap.put(OFFSETNAME,""+mPageOffset);
    }
    /**
     * 设置参数的值,需要不同类型进行判断分别处理
     * @param params
     */
    public void setParamsValue(Object ...params){
        // Matches params to mParamsNames by position and stores only String and Integer values.
        // Null or other types are skipped and keep any earlier value, and more params than names
        // throws ArrayIndexOutOfBoundsException.
        for(int i=0;i<params.length;i++){
            Object p = params[i];
            String param;
            if(p instanceof String){
                param = (String)p;
                mMap.put(mParamsNames[i], param);
            }else if(p instanceof  Integer){
                int ip = (Integer)p;
                mMap.put(mParamsNames[i], ip+"");
            }

        }


    }
    /**
     * 刷新数据
     */
    public void refreshData(){
        mPageIndex = 0;
        this.hasMoreData = true;
        mMap.put(LIMITNAME,""+mPageIndex);
        mRequest.postRequest(this);
    }
    /**
     * 加载更多数据
     */
    public void loadMoreData(){
        // hasMoreData starts false and only refreshData sets it true here; afterwards, two calls
        // send limit "2".
        if(hasMoreData){
            mPageIndex++;
            mMap.put(LIMITNAME,""+mPageIndex);
            mRequest.postRequest(this);
        }

    }
    /**
     * 设置同步标识
     * @param synchroniz
     */
    public void setSynchroniz(int synchroniz) {
        this.mSynchroniz = synchroniz;
    }
    public int getSynchroniz(){
        return mSynchroniz;
    }
    public void setmPageMaxIndex(int mPageMaxIndex) {
        this.mPageMaxIndex = mPageMaxIndex;
    }
}
