/*
 * Two outcomes of a making run: success or error.
 */
package com.norvitra.aktmvm.mvrec;

enum MakingResult
{
  MakingResult_OK,
  MakingResult_ERROR
}
