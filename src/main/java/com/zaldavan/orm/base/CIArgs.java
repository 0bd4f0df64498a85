/*
 * Serializable bundle of the names tied to one call: task id, plugin name, method, callback name
 * and a hasNext flag, with toString printing all five.
 */
package com.zaldavan.orm.base;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.Serializable;

@NotProguard
public class CIArgs implements Serializable{
    public String taskId;
    public String cipName;
    public String method;
    public String cbCallback;
    public boolean hasNext;
    
    public CIArgs (){
    	
    }
    
    /**
     * Fills only cbCallback; the other strings stay null and hasNext stays false.
     */
    public CIArgs(String cbCallback){
    	this.cbCallback = cbCallback;
    }
	@Override
	public String toString() {
		return "CIArgs{" +
				"taskId='" + taskId + '\'' +
				", cipName='" + cipName + '\'' +
				", method='" + method + '\'' +
				", cbCallback='" + cbCallback + '\'' +
				", hasNext=" + hasNext +
				'}';
	}
}
