/*
 * Moves a 2D point smoothly toward a target: each UpdatePosition call advances fRatio according to
 * mState and places vPos on the line from vPosStart to vPosDest. StartMovingPosition anchors all
 * three points at one spot and enters MOVING, ModifyPosition retargets from the current point, and
 * StartSliding lets the ratio keep growing by a shrinking step until the brake time runs out.
 * These calls share mMoveUnit, the velocity detector and the brake control, and
 * StartMovingPosition sets the start, target and velocity baseline that the others rely on.
 */
package com.lordedor.pansy3d.engine.smooth;

import android.util.FloatMath;

public class SmoothController {
    /**
     * Values stored in mState; UpdatePosition branches on them.
     */
    public final int STOPPED = 0;                                           
    public final int MOVING  = 1;                                         // 이동 중
    public final int SLIDING  = 2;                                       // 관성 움직임 중  
    
    /**
     * Mutable coordinate pair; the velocity detector copies its x and y rather than keeping the
     * reference.
     */
    public class Vec2{
        public float x = 0;
        public float y = 0;
        
        public Vec2(){
            
        }
        public Vec2(float ax, float ay){
            x = ax;
            y = ay;
        }
    }
    
    /**
     * Only the current point is set, so vPosStart and vPosDest stay (0,0). An UpdatePosition call
     * made before StartMovingPosition runs in STOPPED state and moves vPos to (0,0).
     */
    public SmoothController(float dx, float dy){
        mMoveUnit.vPos.x = dx;
        mMoveUnit.vPos.y = dy;
    }
    
    public float GetX(){
        return mMoveUnit.vPos.x;
    }
    
    public float GetY(){
        return mMoveUnit.vPos.y;
    }
    
    private int mState = STOPPED;
    
    /**
     * Interpolation state: vPos = vPosStart + (vPosDest - vPosStart) * fRatio, with lLastModified
     * holding the time of the last start or retarget.
     */
    public class MoveUnit{
        
        public Vec2 vPosStart = new Vec2();
        public Vec2 vPosDest = new Vec2();
        
        public long lLastModified = 0;
        
        public float fRatio = 0;
        
        public Vec2 vPos = new Vec2();
    };
            
    MoveUnit mMoveUnit = new MoveUnit();    
      
    /**
     * Gives the target's speed in position units per millisecond as the straight-line distance
     * between two samples divided by the time between them; for example, 100 units moved in 250 ms
     * gives 0.4.
     */
    public class TouchVelocityDetector{
        long lLastCheckTime = 0; 
        Vec2 vLastPos = new Vec2();
        public float fVelocity = 0;        
        
        /**
         * 입력 받은 위치를 기준점으로 Check Start
         * @param vDestPos  기준점
         */
        public void StartCheck(Vec2 vDestPos){
            lLastCheckTime = System.currentTimeMillis();
            vLastPos.x = vDestPos.x;
            vLastPos.y = vDestPos.y;
        }
               
        /**
         * 속도 측정
         * @param   vDestPos 현재의 위치
         * @return  boolean - 측정 완료되었을경우 true
         */
        public boolean   UpdateCheck(Vec2 vDestPos){
            long curTime = System.currentTimeMillis();
            long lDeltaTime = curTime - lLastCheckTime;
            
            // UpdateCheck measures only once more than 200 ms have passed since the last sample;
            // earlier calls return false and leave fVelocity and the baseline untouched.
            long lMinDeltaTime = 200;
            
            if ( lDeltaTime > lMinDeltaTime ){
                
                float fVelx = (vDestPos.x - vLastPos.x) / lDeltaTime;
                float fVely = (vDestPos.y - vLastPos.y) / lDeltaTime;
                fVelocity = FloatMath.sqrt((fVelx*fVelx) + (fVely*fVely));
                
                vLastPos.x = vDestPos.x;
                vLastPos.y = vDestPos.y;
                lLastCheckTime = curTime;
                
                return true;
            }
            
            return false;            
        }
        
        /**
         * Measures whatever the elapsed time and always returns true. If it is called in the same
         * millisecond as the last sample, lDeltaTime is 0 and the division gives infinity, or NaN
         * when nothing moved, and either value fails a "< 0.01" test.
         */
        public boolean  UpdateCheckForce(Vec2 vDestPos){
            long curTime = System.currentTimeMillis();
            long lDeltaTime = curTime - lLastCheckTime;
            
            {                           
                                
                float fVelx = (vDestPos.x - vLastPos.x) / lDeltaTime;
                float fVely = (vDestPos.y - vLastPos.y) / lDeltaTime;
                fVelocity = FloatMath.sqrt((fVelx*fVelx) + (fVely*fVely));
                    
                vLastPos.x = vDestPos.x;
                vLastPos.y = vDestPos.y;
                lLastCheckTime = curTime;
            }
   
            return true;
        }
    };
    
    TouchVelocityDetector mTvDetector = new TouchVelocityDetector();
        
    /**
     * Puts start, target and current point on the given spot, so any fRatio yields that spot until
     * ModifyPosition sets a new target, and seeds the velocity baseline there.
     */
    public void StartMovingPosition(float dx, float dy){
        
        // Init
        mMoveUnit.vPos.x = dx;
        mMoveUnit.vPos.y = dy;
        
        mMoveUnit.vPosDest.x = dx; // 현재로 초기화
        mMoveUnit.vPosDest.y = dy; // 현재로 초기화
        
        mMoveUnit.vPosStart.x = dx;
        mMoveUnit.vPosStart.y = dy;
        
        mMoveUnit.lLastModified = System.currentTimeMillis();
        
        mMoveUnit.fRatio = 0;                
        
        mState = MOVING;
        
        mTvDetector.StartCheck( mMoveUnit.vPos );
    }
    
    /**
     * Restarts interpolation from wherever vPos is now, so a retarget in mid-move continues
     * without a jump. Speed is measured on the target, not on vPos: a target moving under 0.01
     * units per ms (10 units per second) sets STOPPED, and the next UpdatePosition then snaps vPos
     * straight to the target.
     */
    public void ModifyPosition(float dx, float dy){
        
        long lCurTime = System.currentTimeMillis();
        mMoveUnit.lLastModified = lCurTime;        
                
        mMoveUnit.vPosStart.x = mMoveUnit.vPos.x;
        mMoveUnit.vPosStart.y = mMoveUnit.vPos.y;
        
        mMoveUnit.vPosDest.x = dx;
        mMoveUnit.vPosDest.y = dy;
        
        mMoveUnit.fRatio = 0;
                
        if ( mTvDetector.UpdateCheckForce( mMoveUnit.vPosDest) == true){
            if ( mTvDetector.fVelocity < 0.01f ){
                mState = STOPPED;
            } else {
                mState = MOVING;
            }
        }
    }
    
    /**
     * Holds the brake duration and its start time; fBreakTime is compared against a millisecond
     * difference taken from currentTimeMillis.
     */
    class BreakSlidingControl{
        public float fBreakTime;
        public long lBreakStartTime;
        
        public void Start(float fTime){
            fBreakTime = fTime;
            lBreakStartTime = System.currentTimeMillis();
        }
    }
    
    BreakSlidingControl mBreakControl = new BreakSlidingControl();
           
    /**
     * Advances fRatio by fDeltaTime / 70 per call, so a delta of 35 adds 0.5, then interpolates.
     * SLIDING returns early when the brake ends, skipping the final interpolation, and STOPPED
     * forces fRatio to 1 so that vPos equals vPosDest.
     */
    public void UpdatePosition(float fDeltaTime){
        
        float fAddRatio = fDeltaTime / 70f;                                         
             
        if ( mState == MOVING ){
            
            mMoveUnit.fRatio += fAddRatio;            
            
            // 이동 중일때만 속도 측정
            if ( mTvDetector.UpdateCheck(mMoveUnit.vPosDest) ){
                // After a sample longer than 200 ms in which the target moved under 0.01 units per
                // ms, the move becomes STOPPED whether or not fRatio has reached 1, so the next
                // call snaps to the target.
                if ( mTvDetector.fVelocity < 0.01f ){                    
                    if ( mMoveUnit.fRatio >= 1 ){
                        mState = STOPPED;
                    } else {                        
                        mState = STOPPED;
                    }
                } else {
                    mState = MOVING;
                }
            }            
            
        } else if ( mState == SLIDING ){
            
            // Progress through the brake time; squaring it and then taking the root leaves its
            // absolute value. With a 400 ms brake, 100 ms elapsed and a delta of 35, progress is
            // 0.25 and fRatio grows by 0.5 * 0.75 = 0.375.
            float fElapse = System.currentTimeMillis() - mBreakControl.lBreakStartTime;
            float fProgressRatio = fElapse / (mBreakControl.fBreakTime);
            
            fProgressRatio = (fProgressRatio*fProgressRatio);
            fProgressRatio = FloatMath.sqrt(fProgressRatio);
            
            // 끝나는 시점
            if (fProgressRatio > 1){
                // 멈춰라
                mMoveUnit.vPosDest.x = mMoveUnit.vPos.x;
                mMoveUnit.vPosDest.y = mMoveUnit.vPos.y;
                // Pinning the target to the current point freezes vPos where the slide ended,
                // because STOPPED later sets fRatio to 1 and vPosDest now equals vPos.
                mMoveUnit.fRatio = 0;
                mState = STOPPED;                                    
                return;
            } else {
                fAddRatio *= (1-fProgressRatio);
                mMoveUnit.fRatio += fAddRatio;
            }                                
        } else if ( mState == STOPPED ){
             mMoveUnit.fRatio = 1;
        }
                
        float gvalue = mMoveUnit.fRatio;
        
        // fRatio has no upper clamp here, so in MOVING or SLIDING a value above 1 carries vPos
        // past vPosDest along the same line; with start 0, target 10 and ratio 1.2 the result is
        // 12.
        mMoveUnit.vPos.x = mMoveUnit.vPosStart.x + ( (mMoveUnit.vPosDest.x - mMoveUnit.vPosStart.x) * gvalue );                     
        mMoveUnit.vPos.y = mMoveUnit.vPosStart.y + ( (mMoveUnit.vPosDest.y - mMoveUnit.vPosStart.y) * gvalue );                
    }
       
    /**
     * Leaves fRatio and the target as they are, so the slide continues the current interpolation
     * with steps that shrink to zero over fTime.
     */
    public void StartSliding(float fTime){        
        mState = SLIDING;
        
        mBreakControl.Start(fTime);
    }
}
