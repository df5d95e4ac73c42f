/*
 * Turns DeleteMvTask completion into list-screen updates: it rebuilds the list from the data cache
 * first, then schedules the delayed result dialog.
 */
package com.norvitra.aktmvm.mvList;

	class DeleteFinishedListener implements DeleteCallback {
		final DeleteConfirmListener parent;

		DeleteFinishedListener(DeleteConfirmListener parent) {
			this.parent = parent;
		}

		@Override
		public void onDeleted() {
					parent.activity.reloadList();
			parent.activity.scheduleDeleteResult();
		}

		}
