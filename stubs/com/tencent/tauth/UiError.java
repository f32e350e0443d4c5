// Stand-in for com.tencent.tauth.UiError (QQ open SDK, not served): the error a QQ request reports; the
// callers read none of its fields.
package com.tencent.tauth;

public class UiError {
}
