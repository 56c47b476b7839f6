/*
 * Plugs rent account statements into StatementListFragment. The cache lives in MemoryCache, the
 * fetch calls getRentAccountStatements, and a row pairs the month title with that month's amount.
 */
package dk.taltatix.beboerapp.ui.economy.leaseaccountoverview

import dk.taltatix.beboerapp.models.core.economy.rentAccount.RentAccountListModel
import dk.taltatix.beboerapp.models.core.economy.rentAccount.RentAccountModel
import dk.taltatix.beboerapp.ui.economy.StatementAdapter
import dk.taltatix.beboerapp.ui.economy.StatementListFragment
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache

/**
 * The rent statements, one per month. A month opens its postings in LeaseAccountOverviewDialog.
 */
class LeaseAccountOverviewFragment : StatementListFragment<RentAccountModel, RentAccountListModel>() {
    /**
     * Delegates to the MemoryCache property, so the list outlives this fragment, and reads and
     * writes go straight to that shared field.
     */
    override var cached: RentAccountListModel? by MemoryCache.instance::rentAccountList

    override fun fetch(year: Int, month: Int, listener: CoreApiService.OnResponseListener<RentAccountListModel>) =
        CoreAppService.instance.getRentAccountStatements(year, month, listener)

    override fun row(statement: RentAccountModel) = StatementAdapter.monthTitle(statement.month, statement.year) to statement.amount

    override fun showStatement(statement: RentAccountModel) =
        LeaseAccountOverviewDialog(statement).show(parentFragmentManager, "LeaseAccountOverviewDialog")
}
