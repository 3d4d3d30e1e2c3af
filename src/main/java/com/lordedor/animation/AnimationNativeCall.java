/*
 * Owns one animation manager, variable factory, doc factory and engine, and exposes the manager's
 * playback steps through one object. Init binds a page by setting variables, building actors from
 * the doc factory and attaching them, while ReUse only re-attaches. Begin, Update, OnNext and the
 * other calls forward to the manager. Finish releases and nulls all four parts, after which Init
 * and ReUse return false.
 */
package com.lordedor.animation;

public class AnimationNativeCall {


	
	private AnimationVariableFactory m_VariableFactory;
	private AnimationDocFactory m_DocFactory;
	private AnimationManager m_AnimationManager;
  private AnimationEngine mEngine;
	
	public AnimationNativeCall(){
  	mEngine = new AnimationEngine();
		m_AnimationManager = new AnimationManager();
		m_VariableFactory = new AnimationVariableFactory();
		m_DocFactory = new AnimationDocFactory();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Finish();
	}
	
	/**
	 * The null checks make repeated calls harmless, which matters because finalize calls it again
	 * after any explicit call.
	 */
	public void Finish() {
		if(m_AnimationManager != null) {
      m_AnimationManager.Finish();
      m_AnimationManager = null;
    }
		
		if(m_VariableFactory != null) {
      m_VariableFactory.Finish();
      m_VariableFactory = null;
    }
		
		if(m_DocFactory != null) {
      m_DocFactory.Finish();
      m_DocFactory = null;
    }
		
		if(mEngine != null) {
		  mEngine.Finish();
		  mEngine = null;
		}
	}
	
	/**
	 * Recreates only those of the three parts still present, so after Finish nothing is rebuilt;
	 * the engine is left as it is.
	 */
	public void Reset(){
		if(m_AnimationManager != null){
			m_AnimationManager.Finish();
			m_AnimationManager = null;
			m_AnimationManager = new AnimationManager();
		}
		
		if(m_VariableFactory != null){
			m_VariableFactory.Finish();
			m_VariableFactory = null;
			m_VariableFactory = new AnimationVariableFactory();
		}
		
		if(m_DocFactory != null){
			m_DocFactory.Finish();
			m_DocFactory = null;
			m_DocFactory = new AnimationDocFactory();
		}
	}
	
	public AnimationVariableFactory GetVarialble(){
		return m_VariableFactory;
	}
	
	public AnimationDocFactory GetDoc(){
		return m_DocFactory;
	}
	
	/**
	 * Runs SetVariable, MakeActors, then Attach, each for the same page; returns false only when a
	 * part has been released.
	 */
	public boolean Init(int page){
		if(m_AnimationManager == null || m_VariableFactory == null || m_DocFactory == null)
			return false;
	  
		m_AnimationManager.SetVariable(m_VariableFactory.GetVariableFactory(), page);
		m_AnimationManager.MakeActors(m_DocFactory.GetDocFactory(), page);
		m_AnimationManager.Attach(m_VariableFactory.GetVariableFactory(), page);
		
		return true;
	}	
	
	public boolean ReUse(int page) {
		if(m_AnimationManager == null || m_VariableFactory == null || m_DocFactory == null)
			return false;
	
		m_AnimationManager.Attach(m_VariableFactory.GetVariableFactory(), page);
		
		return true;
	}
	
	public void SetTimer(){
	}
	
	/**
	 * These forwarders have no null check, so they must not be called after Finish.
	 */
	public void Begin(){
		m_AnimationManager.DoBeginAction();
	}
	
	public void OnBegin() {
	  m_AnimationManager.DoOnBeginAction();
	}
	
	public boolean Update(double time){
		return m_AnimationManager.Update(time);
	}
	
	public void OnPrev(){
		m_AnimationManager.OnPrev();
	}
	
	public void OnNext(){
		m_AnimationManager.OnNext();
	}
	
	public void  OnClick(long spid){
		m_AnimationManager.OnClick(spid);
	}
	
	public void Run() {
		m_AnimationManager.Run();
	}
	
	public boolean IsContainTimingData(int page) {
		return m_AnimationManager.IsContainTimingData(page);
	}

	public void Attach(int page)
	{
		 m_AnimationManager.Attach(m_VariableFactory.GetVariableFactory(), page);
	}
	
	public int GetRootActorState() {
		return m_AnimationManager.GetRootActorState();
	}
	
}
