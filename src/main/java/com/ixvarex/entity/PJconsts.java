package com.ixvarex.entity;

public class PJconsts {
    public int over;//将经度规格化转化为[m, m-360]
    public int geoc;/* is this a geocentric system? */
    public int is_latlong; /* proj=latlong ? */
    public int is_geocent;/* proj=geocent ? */
    public double a;// 椭球体长半轴长度
    public double e;	// 椭球体第一偏心率
    /**
     * es equals e squared, e.g. e 0.0818 gives es ≈ 0.00669.
     */
    public double es;/* first eccentricity squared */
    public double ra;/* 1/A */
    /**
     * one_es and rone_es are derived from es, e.g. es 0.00669 gives one_es 0.99331 and rone_es ≈
     * 1.00674.
     */
    public double one_es;/* 1 - e^2 */
    public double rone_es;/* 1/one_es */
    public double lam0, phi0;/* central longitude, latitude */
    public double x0, y0, k0;	/* false easting and northing and scale factor */
    public double to_meter, fr_meter;/* cartesian scaling */
    public double lat_0;/* central latitude */
    public double lon_0;	/* central longitude */
    public double esp;
    /* datum_type的取值如下
    	PJD_UNKNOWN   0  unknown 不知道
    	PJD_3PARAM    1  param third data[0:3]
    	PJD_7PARAM    2  param
    	PJD_GRIDSHIFT 3  grid file name
    	PJD_WGS84     4  does not have third data
    	PJD_NODATUM   5  does not have third data
    	*/
    public int datum_type;/* 基准面的转换方式分为 */
    /**
     * Its meaning depends on datum_type, as listed in the table above.
     */
    public double[] datum_params;   /* 转换值 */
    public double from_greenwich;	/* prime meridian offset (in radians) do not use*/
    public double[] en;
    public double ml0;
    public String proj;
    public String ellps;
}
