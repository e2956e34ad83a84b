/*
 * Generic data-access contract for BaseEntity types. Insert, update and delete report success as a
 * boolean, and lookups work by a sample entity or by an int id.
 */
package com.renvifen.lib.db;

import com.renvifen.lib.entity.BaseEntity;
import com.renvifen.version.control.VersionControlConfig;

import java.util.List;

/**
 * 采用sqlite技术
 * 
 * 
 */
public interface DB<T extends BaseEntity> {

	public static final String DB_NAME = VersionControlConfig.getVersion().getName()+"_renvifen_db"+".db";

	public boolean insert(T t);
	public boolean update(T t);
	
	public List<T>  qurey(T t);
	public T qurey(int id);
	

	public boolean delete(int id);
	public boolean delete(T t);
	
	
}
