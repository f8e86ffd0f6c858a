/*
 * Response that carries only the inherited status and message.
 */
package com.ralreno.yrkj.rsq;

public class PasswordModifyRsq extends BaseRsq
{
}
