/*
 * Plugs maintenance account statements into StatementListFragment. The cache lives in MemoryCache,
 * the fetch calls getMaintenanceAccountStatements, and a row pairs the month title with that
 * month's amount.
 */
package dk.taltatix.beboerapp.ui.economy.leasemaintenance

import dk.taltatix.beboerapp.models.core.economy.leasemaintenance.MaintenanceListModel
import dk.taltatix.beboerapp.models.core.economy.leasemaintenance.MaintenanceModel
import dk.taltatix.beboerapp.ui.economy.StatementAdapter
import dk.taltatix.beboerapp.ui.economy.StatementListFragment
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache

/**
 * The maintenance statements, one per month. A month opens its postings in LeaseMaintenanceDialog.
 */
class LeaseMaintenanceFragment : StatementListFragment<MaintenanceModel, MaintenanceListModel>() {
    /**
     * Delegates to the MemoryCache property, so the list outlives this fragment, and reads and
     * writes go straight to that shared field.
     */
    override var cached: MaintenanceListModel? by MemoryCache.instance::maintenanceList

    override fun fetch(year: Int, month: Int, listener: CoreApiService.OnResponseListener<MaintenanceListModel>) =
        CoreAppService.instance.getMaintenanceAccountStatements(year, month, listener)

    override fun row(statement: MaintenanceModel) = StatementAdapter.monthTitle(statement.month, statement.year) to statement.amount

    override fun showStatement(statement: MaintenanceModel) =
        LeaseMaintenanceDialog(statement).show(parentFragmentManager, "LeaseMaintenanceDialog")
}
