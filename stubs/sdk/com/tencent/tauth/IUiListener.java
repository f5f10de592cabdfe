/* Stand-in for the QQ SDK's IUiListener (the code passes none). */
package com.tencent.tauth;

public interface IUiListener {
}
