package com.ixvolor.app.util

// Logging is disabled: every method here is a no-op.
object KotlinLogUtil {
    /**
     * Arguments are typed Any and never read, so any value may be passed.
     */
    fun i(tag: Any,msg:Any){
    }
    fun e(tag: Any,msg:Any){}
    fun w(tag: Any,msg:Any){}
    fun d(tag: Any,msg:Any){
    }
    fun v(tag: Any,msg:Any){}
}
