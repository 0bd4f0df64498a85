package com.dorsaza.upos.uapi;

import com.dorsaza.upos.sdk.ResultInfo;

public class ServiceResult implements ResultInfo{
}
