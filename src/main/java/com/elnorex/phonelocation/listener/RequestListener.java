/*
 * Defines the callbacks the request helpers call: a required success handler plus optional
 * failure, completion and toast-suppression hooks.
 */
package com.elnorex.phonelocation.listener;

import com.elnorex.phonelocation.net.NetFailureInfo;

public abstract class RequestListener<T> {

    public abstract void onSuccess(T responseData);

    public void onFailure(NetFailureInfo mFailureInfo){

    }

    public void onComplete(){

    }

    public boolean isShowFailureMessage(){
        return true;
    }

}
