/*
 * Pairs a display name with the host domain it selects.
 */
package com.baidu.yiju.app.feature.my.model

class DomainModel(var name : String, var domain : String) {

}
