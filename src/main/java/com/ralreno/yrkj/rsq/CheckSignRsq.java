/*
 * Response that carries only the inherited status and message and adds no fields.
 */
package com.ralreno.yrkj.rsq;

public class CheckSignRsq extends BaseRsq
{
}
