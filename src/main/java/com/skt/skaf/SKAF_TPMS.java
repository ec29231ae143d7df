package com.skt.skaf;

import android.content.res.Resources;

/**
 * @brief SKAF_TPMS 클래스
 * 
 */
public class SKAF_TPMS {

	String tag = SKAF.SKAF_LOG;
	
	/**
	 * @brief TPMS 그룹 테이블 설정
	 * @param res 리소스
	 * @param tpmsGroupTable_id 값 설정
	 * @return int
	 *  	
	 */
	 static public int GetTPMSGroupTable(Resources res, int tpmsGroupTable_id) {
	 
	        int i = 0;
	        String[] temp;
	        String[] aryString = res.getStringArray(tpmsGroupTable_id);
	        int len = aryString.length;
	        
	        for(i = 0; i < len; i++){
	                temp = aryString[i].split(":");
	                native_Set_TPMS_Group(temp[0],temp[1],i);
	        }
	        
	        return 1;
	    }
	    
	    /**
	     * Receives one entry per array index, in array order.
	     */
	    private static native void native_Set_TPMS_Group(String strTPMSID,String strGroup, int idx);
}
