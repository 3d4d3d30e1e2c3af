/*
 * Maps mesh names to factories and creates each mesh only when it is first requested. initialize
 * stores the context and registers every name with an anonymous MeshDesc whose Alloc builds the
 * concrete mesh. getMesh allocates on first use and caches the instance in that descriptor, so
 * repeated requests for one name return the same object. release releases every cached mesh and
 * empties the map, so initialize must run again before getMesh can find any name.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.util.Log;

import com.lordedor.pansy3d.engine.meshresource.MeshColoredShape;
import com.lordedor.pansy3d.engine.meshresource.MeshCone;
import com.lordedor.pansy3d.engine.meshresource.MeshDensedShape;
import com.lordedor.pansy3d.engine.meshresource.MeshHeightShape;
import com.lordedor.pansy3d.engine.meshresource.MeshSolidBox;
import com.lordedor.pansy3d.engine.meshresource.MeshSolidHasNormalShape;
import com.lordedor.pansy3d.engine.meshresource.MeshSolidShape;

import java.util.HashMap;

public class MeshManager {
	
	Context mContext;
	
	HashMap<String,MeshDesc> mMapMeshDesc= new HashMap<String,MeshDesc>();

	/**
	 * Pairs a factory with the single instance cached for its name; mesh stays null until the
	 * first getMesh.
	 */
	abstract class MeshDesc
	{
		Mesh mesh;

		abstract Mesh Alloc();
	}
	
	
	public void initialize(Context context)
	{
		mContext = context;
		
		mMapMeshDesc.put("mesh", new MeshDesc(){ 	Mesh Alloc() { return new Mesh(); }}); 
		mMapMeshDesc.put("solidshape", new MeshDesc(){ 	Mesh Alloc() { return new MeshSolidShape(); }});
		mMapMeshDesc.put("coloredshape", new MeshDesc(){ 	Mesh Alloc() { return new MeshColoredShape(); }}); 
		mMapMeshDesc.put("solidbox", new MeshDesc(){ 	Mesh Alloc() { return new MeshSolidBox(); }}); 
		// Several names map to MeshDensedShape and differ only in their constructor arguments,
		// each name with its own cached instance.
		mMapMeshDesc.put("quadshape", new MeshDesc(){Mesh Alloc(){return new MeshDensedShape(2,2);}});
		mMapMeshDesc.put("densedshape10x10", new MeshDesc(){Mesh Alloc(){return new MeshDensedShape(10,10);}});
		mMapMeshDesc.put("densedshape20x20", new MeshDesc(){Mesh Alloc(){return new MeshDensedShape(20,20);}});
		mMapMeshDesc.put("densedshape30x30", new MeshDesc(){Mesh Alloc(){return new MeshDensedShape(30,30);}});
		mMapMeshDesc.put("densedshape15x1", new MeshDesc(){Mesh Alloc(){return new MeshDensedShape(15,1);}});
		mMapMeshDesc.put("cone", new MeshDesc(){Mesh Alloc(){return new MeshCone();}});

		mMapMeshDesc.put("solidhasnormalshape", new MeshDesc(){ 	Mesh Alloc() { return new MeshSolidHasNormalShape(); }}); 
		mMapMeshDesc.put("heightshape", new MeshDesc(){Mesh Alloc(){return new MeshHeightShape(20);}});
	}
	
	public void release()
	{
		for(MeshDesc mesh:mMapMeshDesc.values()){
			if(mesh.mesh!=null)
				mesh.mesh.release();
		}
		
		mMapMeshDesc.clear();
	}
	
	public Mesh getMesh(String szName) {
		try  {
			MeshDesc meshDesc = mMapMeshDesc.get(szName);
			// An unregistered name gives a null descriptor, and the NullPointerException is caught
			// below, so the caller gets null.
			if (meshDesc.mesh == null) 
				meshDesc.mesh = meshDesc.Alloc();
			// Runs on every request, not only after allocation, so an overriding intialize repeats
			// on the cached instance.
			meshDesc.mesh.intialize(mContext); 
			return meshDesc.mesh;

		} catch (Exception ex) {
			Log.e("MeshManager", "loadMesh()ERROR:" + ex.getMessage());
			}
		return null;
	}

}
