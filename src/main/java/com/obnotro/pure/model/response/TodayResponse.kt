package com.obnotro.pure.model.response

/**
 * With no SerializedName here, property names must match the JSON keys exactly, so renaming one
 * breaks parsing.
 */
class TodayResponse {
    var uid:String=""
    var accept_voice:Int=1 // 是否接收语音对话 1 接收，2 不接收
    var accept_talk:Int=1
    var cover:String=""
    var name:String=""
    var is_new:Boolean=false
    var country:String=""
    var text:String=""
    var head:String=""
    var timestamp:Int=0
    var virtual_online:Int=0 // 是否虚拟在线 1：在线 2：离线
    var status:Int=0 // 在线状态 1：在线 2：离线 3:通话中
    var type:Int=2// 1:视频 2：相册
    var url:String=""
    var age:Int=18
    var rank:Int=1
    var rid:Int=0
    var follower:Int=0
}
